/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.init.modul;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/** The citizens' own module: the stand-in's citizens need no bindings beyond the population. */
public class CitizenAgentInitModule implements InitModuleFactory {

    @Override
    public AbstractModule injectModule(Injector injector) {
        return new AbstractModule() {
            @Override
            protected void configure() {
            }
        };
    }
}