/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

/** A stop the vehicle leaves at its departure time (ms of day; overMidnight: of the next day). */
public class WaitingDepartureTripItem extends DepartureTripItem {

    private static final long serialVersionUID = 1L;

    public final long departureTime;

    public final boolean overMidnight;

    public WaitingDepartureTripItem(long tripPositionByNodeId, long departureTime, boolean overMidnight) {
        super(tripPositionByNodeId);
        this.departureTime = departureTime;
        this.overMidnight = overMidnight;
    }
}
