/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.population.activityscheduler.dayplansheduler.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.SimulationFinishedListener;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/** Binds a pool of as many threads as cores for planning days; shuts it down when the simulation ends. */
public class ExecutorServiceInit implements InitModuleFactory, SimulationFinishedListener {

    private final ExecutorService executorService;

    private ExecutorServiceInit(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public static ExecutorServiceInit createExecutorServiceInit(int cores) {
        return new ExecutorServiceInit(Executors.newFixedThreadPool(cores));
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(ExecutorService.class).toInstance(executorService);
            }
        };
    }

    @Override
    public void simulationFinished() {
        executorService.shutdown();
    }
}
