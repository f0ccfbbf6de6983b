/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.action;

import java.util.HashMap;
import java.util.Map;
import com.google.inject.Singleton;
import cz.ixroza.agentpolis.simmodel.environment.model.sensor.UsingPublicTransportActivityCallback;

@Singleton
public class PassengerTripAction {

    private final Map<String, UsingPublicTransportActivityCallback> callbacks = new HashMap<>();

    public void addUsingPublicTransportCallBack(String passengerId, UsingPublicTransportActivityCallback callback) {
        callbacks.put(passengerId, callback);
    }

    /** Tells the passenger's callback that its travel by public transport is over. */
    public void finishedUsingPublicTransport(String passengerId) {
        callbacks.remove(passengerId).finishedUsingPublicTransport();
    }
}
