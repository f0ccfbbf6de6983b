/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.model.simodel.environment;

import com.google.inject.AbstractModule;
import eu.superhub.wp4.initializator.simulator.delaymodel.InfinityDelayingSegmentCapacityDeterminer;

/** The model environment: binds the segment capacity determiner it is given. */
public class ModelEnvironmentFactory {

    private final InfinityDelayingSegmentCapacityDeterminer segmentCapacityDeterminer;

    public ModelEnvironmentFactory(InfinityDelayingSegmentCapacityDeterminer segmentCapacityDeterminer) {
        this.segmentCapacityDeterminer = segmentCapacityDeterminer;
    }

    public AbstractModule createModelEnvironmentModule() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(InfinityDelayingSegmentCapacityDeterminer.class).toInstance(segmentCapacityDeterminer);
            }
        };
    }
}