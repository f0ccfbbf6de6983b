/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.agent.activity.movement;

import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WalkTrip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.WalkingActivityCallback;

/** Walks the passenger along the trip; the plain stand-in reaches the end at once. */
public class WalkingActivity {

    public void walk(String passengerId, WalkTrip walkTrip, WalkingActivityCallback callback) {
        callback.finishedWalking();
    }
}
