/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.planner;

import org.apache.log4j.Logger;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.SimulationFinishedListener;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/** Binds the journey planner's data for planning within the given horizon. */
public class WP5PlannerInit implements InitModuleFactory, SimulationFinishedListener {

    private static final Logger LOGGER = Logger.getLogger(WP5PlannerInit.class);

    private final WP5GraphDataInit graphDataInit;

    private final long planningHorizonInMillis;

    private WP5GraphData graphData;

    public WP5PlannerInit(WP5GraphDataInit graphDataInit, long planningHorizonInMillis, boolean usePublicTransport) {
        this.graphDataInit = graphDataInit;
        this.planningHorizonInMillis = planningHorizonInMillis;
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        graphData = graphDataInit.getGraphData();
        LOGGER.info("Planner data: edges from " + graphData.edgeLengths.size() + " nodes, departures from "
                + graphData.departuresByStopId.size() + " stops, horizon " + planningHorizonInMillis + " ms");
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(WP5GraphData.class).toInstance(graphData);
            }
        };
    }

    @Override
    public void simulationFinished() {
        LOGGER.info("Planner finished");
    }
}
