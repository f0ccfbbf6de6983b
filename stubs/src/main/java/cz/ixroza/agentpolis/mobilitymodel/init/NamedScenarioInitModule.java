/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.init;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.name.Names;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.utils.config.ConfigReader;

/** Binds the scenario under a name. */
public abstract class NamedScenarioInitModule implements InitModuleFactory {

    private final ConfigReader scenario;

    private final String name;

    protected NamedScenarioInitModule(ConfigReader scenario, String name) {
        this.scenario = scenario;
        this.name = name;
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(ConfigReader.class).annotatedWith(Names.named(name)).toInstance(scenario);
            }
        };
    }
}