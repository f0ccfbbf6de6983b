package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import java.util.LinkedList;

import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripItem;

/**
 * The nodes of a trip being built and the stations at them.
 */
public class PathAndStations {

    public final LinkedList<TripItem> tripNodes;

    public final LinkedList<String> stations;

    public PathAndStations(LinkedList<TripItem> tripNodes, LinkedList<String> stations) {
        this.tripNodes = tripNodes;
        this.stations = stations;
    }
}
