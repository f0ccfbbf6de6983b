/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.io.Serializable;

/** One node of a trip. */
public class TripItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final long tripPositionByNodeId;

    public TripItem(long tripPositionByNodeId) {
        this.tripPositionByNodeId = tripPositionByNodeId;
    }
}
