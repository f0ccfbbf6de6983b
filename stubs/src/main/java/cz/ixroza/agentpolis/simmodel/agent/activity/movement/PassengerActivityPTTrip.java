/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.agent.activity.movement;

import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.PassengerActivityCallback;

/** Rides the passenger in a vehicle of the group; the plain stand-in reaches the end at once. */
public class PassengerActivityPTTrip {

    public void usingVehicleFromGroupAsPassenger(String passengerId, String groupId, Trip<?> trip,
            PassengerActivityCallback<PTTrip> callback) {
        callback.doneFullTrip();
    }
}
