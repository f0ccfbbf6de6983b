/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

/** A node the vehicle passes without stopping. */
public class NotWaitingDepartureTripItem extends DepartureTripItem {

    private static final long serialVersionUID = 1L;

    public NotWaitingDepartureTripItem(long tripPositionByNodeId) {
        super(tripPositionByNodeId);
    }
}
