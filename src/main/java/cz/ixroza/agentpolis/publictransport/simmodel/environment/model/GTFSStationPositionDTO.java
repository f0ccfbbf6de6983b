/*
 * Serializable holder of two Guava immutable maps from string keys to long values, exposed as
 * public final fields, so neither map can change after construction.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.environment.model;

import com.google.common.collect.ImmutableMap;

import java.io.Serializable;

public final class GTFSStationPositionDTO implements Serializable {

    public final ImmutableMap<String, Long> resultGtfsAndStopPositions;
    public final ImmutableMap<String, Long> resultGtfsAndPavementPositions;

    public GTFSStationPositionDTO(ImmutableMap<String, Long> resultGtfsAndStopPositions,
            ImmutableMap<String, Long> resultGtfsAndPavementPositions) {
        this.resultGtfsAndStopPositions = resultGtfsAndStopPositions;
        this.resultGtfsAndPavementPositions = resultGtfsAndPavementPositions;
    }

}
