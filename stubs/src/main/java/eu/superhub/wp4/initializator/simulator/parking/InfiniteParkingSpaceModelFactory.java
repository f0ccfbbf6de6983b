/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.parking;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/** Parking of unlimited capacity everywhere, so there is no parking model to bind. */
public class InfiniteParkingSpaceModelFactory implements InitModuleFactory {

    @Override
    public AbstractModule injectModule(Injector injector) {
        return new AbstractModule() {
            @Override
            protected void configure() {
            }
        };
    }
}