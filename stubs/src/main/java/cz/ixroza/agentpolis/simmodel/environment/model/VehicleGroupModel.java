/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model;

import java.util.HashMap;
import java.util.Map;
import com.google.inject.Singleton;

@Singleton
public class VehicleGroupModel {

    private final Map<String, String> groupIdByVehicleId = new HashMap<>();

    public void addVehicleToGroup(String groupId, String vehicleId) {
        groupIdByVehicleId.put(vehicleId, groupId);
    }

    public String getGroupIdForVehicle(String vehicleId) {
        return groupIdByVehicleId.get(vehicleId);
    }
}
