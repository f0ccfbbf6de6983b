/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.stationpath;

import java.io.Serializable;

/** The nodes a vehicle passes between two stations, without the stations. */
public class BetweenStationPath implements Serializable {

    private static final long serialVersionUID = 1L;

    public final long[] previousNonStationNodesByNodeId;

    public BetweenStationPath(long[] previousNonStationNodesByNodeId) {
        this.previousNonStationNodesByNodeId = previousNonStationNodesByNodeId;
    }
}
