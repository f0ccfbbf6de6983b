/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.action;

import java.util.HashMap;
import java.util.Map;
import com.google.inject.Singleton;

/** Where each vehicle stands: the id of its node. */
@Singleton
public class VehiclePositionAction {

    private final Map<String, Long> positionByVehicleId = new HashMap<>();

    public void moveVehicle(String vehicleId, long nodeId) {
        positionByVehicleId.put(vehicleId, nodeId);
    }

    public Long getVehiclePosition(String vehicleId) {
        return positionByVehicleId.get(vehicleId);
    }
}
