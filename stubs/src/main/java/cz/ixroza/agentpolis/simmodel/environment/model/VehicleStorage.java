/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model;

import java.util.LinkedHashMap;
import java.util.Map;
import com.google.inject.Singleton;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.Vehicle;

@Singleton
public class VehicleStorage {

    private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();

    public void addEntity(Vehicle vehicle) {
        vehicles.put(vehicle.getId(), vehicle);
    }

    public Vehicle getEntity(String vehicleId) {
        return vehicles.get(vehicleId);
    }
}
