/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simulator.creator;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.log4j.Logger;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.entity.EntityType;
import cz.ixroza.agentpolis.simulator.creator.initializator.AgentInitFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.MapInitFactory;
import cz.ixroza.agentpolis.utils.config.ConfigReader;
import cz.ixroza.alite.common.event.EventProcessor;
import eu.superhub.wp4.model.simodel.environment.ModelEnvironmentFactory;

/**
 * Keeps what a program registers, then runs the simulation: the injector with the seeded Random,
 * the event processor, the logger (one Guava EventBus, every added logger subscribed) and the
 * model environment; the map init on the experiment's data/citydatamodel.osm; every init module
 * in registration order, each on the injector holding the earlier ones' bindings; every init
 * factory; every agent init (its agents born); the event processor up to the configuration's
 * simulationDurationInMilisec; then the finish listeners.
 */
public class SimulationCreator {

    private static final Logger LOGGER = Logger.getLogger(SimulationCreator.class);

    private final ModelEnvironmentFactory modelEnvironmentFactory;

    private final File experiment;

    private final ConfigReader config;

    private final List<Object> loggers = new ArrayList<>();

    private final List<InitModuleFactory> initModuleFactories = new ArrayList<>();

    private final List<InitFactory> initFactories = new ArrayList<>();

    private final List<AgentInitFactory> agentInits = new ArrayList<>();

    private final List<SimulationFinishedListener> finishedListeners = new ArrayList<>();

    private final Map<EntityType, Color> entityStyles = new LinkedHashMap<>();

    public SimulationCreator(ModelEnvironmentFactory modelEnvironmentFactory, File experiment, int visualisation,
            ConfigReader config) {
        this.modelEnvironmentFactory = modelEnvironmentFactory;
        this.experiment = experiment;
        this.config = config;
    }

    public void addLogger(Object logger) {
        loggers.add(logger);
    }

    public void addInitModulFactory(InitModuleFactory initModuleFactory) {
        initModuleFactories.add(initModuleFactory);
    }

    public void addInitFactory(InitFactory initFactory) {
        initFactories.add(initFactory);
    }

    public void addAgentInit(AgentInitFactory agentInit) {
        agentInits.add(agentInit);
    }

    public void addSimulationFinishedListener(SimulationFinishedListener listener) {
        finishedListeners.add(listener);
    }

    /** The colour of an entity type in a visualisation; no visualisation runs here. */
    public void addEntityStyleVis(EntityType entityType, Color color, int size) {
        entityStyles.put(entityType, color);
    }

    public void startSimulation(MapInitFactory mapInit) {
        startSimulation(mapInit, 0);
    }

    public void startSimulation(MapInitFactory mapInit, final long seed) {
        final PublishSubscribeLogger logger = new PublishSubscribeLogger();
        for (Object subscriber : loggers) {
            logger.addSubscriber(subscriber);
        }
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(Random.class).toInstance(new Random(seed));
                bind(PublishSubscribeLogger.class).toInstance(logger);
            }
        }, modelEnvironmentFactory.createModelEnvironmentModule());

        mapInit.initMap(new File(experiment, "data/citydatamodel.osm"));
        for (InitModuleFactory initModuleFactory : initModuleFactories) {
            injector = injector.createChildInjector(initModuleFactory.injectModule(injector));
        }
        for (InitFactory initFactory : initFactories) {
            initFactory.initRestEnvironment(injector);
        }
        List<Agent> agents = new ArrayList<>();
        for (AgentInitFactory agentInit : agentInits) {
            agents.addAll(agentInit.initAllAgentLifeCycles(injector));
        }
        for (Agent agent : agents) {
            agent.born();
        }
        long duration = config.getLongValueFromConfig("simulationDurationInMilisec");
        LOGGER.info("Simulation of " + agents.size() + " agents started, " + duration + " ms");
        injector.getInstance(EventProcessor.class).run(duration);
        LOGGER.info("Simulation finished");
        for (SimulationFinishedListener listener : finishedListeners) {
            listener.simulationFinished();
        }
    }
}