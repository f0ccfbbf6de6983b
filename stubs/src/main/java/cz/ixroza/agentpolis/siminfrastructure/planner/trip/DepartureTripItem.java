/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

public abstract class DepartureTripItem extends TripItem {

    private static final long serialVersionUID = 1L;

    public DepartureTripItem(long tripPositionByNodeId) {
        super(tripPositionByNodeId);
    }
}
