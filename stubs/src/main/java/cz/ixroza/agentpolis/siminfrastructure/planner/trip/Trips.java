/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.util.LinkedList;

/** The legs of a journey, in the order they are travelled. */
public class Trips {

    private final LinkedList<Trip<?>> trips = new LinkedList<>();

    public void addTrip(Trip<?> trip) {
        trips.addLast(trip);
    }

    public void addBeforeCurrentTrips(Trip<?> trip) {
        trips.addFirst(trip);
    }

    public boolean hasTrip() {
        return !trips.isEmpty();
    }

    public Trip<?> getAndRemoveFirstTrip() {
        return trips.removeFirst();
    }
}
