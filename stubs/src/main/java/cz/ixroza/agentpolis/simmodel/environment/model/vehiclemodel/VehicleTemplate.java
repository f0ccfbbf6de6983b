/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel;

public class VehicleTemplate {

    public final VehicleTemplateId vehicleTemplateId;

    public final double lengthInMeter;

    public final int passengerCapacity;

    public final double averageVehicleSpeedInKmPerHour;

    public VehicleTemplate(VehicleTemplateId vehicleTemplateId, double lengthInMeter, int passengerCapacity,
            double averageVehicleSpeedInKmPerHour) {
        this.vehicleTemplateId = vehicleTemplateId;
        this.lengthInMeter = lengthInMeter;
        this.passengerCapacity = passengerCapacity;
        this.averageVehicleSpeedInKmPerHour = averageVehicleSpeedInKmPerHour;
    }
}
