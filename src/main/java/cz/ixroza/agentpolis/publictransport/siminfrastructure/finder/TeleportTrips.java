package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trips;

/**
 * A planned journey: the node reached from the origin and its distance, the trips from there, and
 * the node left for the destination and its distance.
 */
public class TeleportTrips {

    public final long orgNodeId;

    public final double orgDistance;

    public final Trips trips;

    public final long destNodeId;

    public final double destDistance;

    public TeleportTrips(long orgNodeId, double orgDistance, Trips trips, long destNodeId, double destDistance) {
        this.orgNodeId = orgNodeId;
        this.orgDistance = orgDistance;
        this.trips = trips;
        this.destNodeId = destNodeId;
        this.destDistance = destDistance;
    }
}
