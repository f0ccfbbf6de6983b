/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.init;

import cz.ixroza.agentpolis.utils.config.ConfigReader;

/** Binds the scenario the citizens' day plans are scheduled by, as @Named("schedulerScenario"). */
public class SchedulerInitModule extends NamedScenarioInitModule {

    public SchedulerInitModule(ConfigReader scenario) {
        super(scenario, "schedulerScenario");
    }
}