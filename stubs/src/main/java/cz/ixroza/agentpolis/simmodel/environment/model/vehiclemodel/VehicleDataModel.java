/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import com.google.inject.Singleton;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;

/**
 * Vehicle templates, the templates fixed for trips and routes, the cumulative share of each
 * template per vehicle type, and the template each vehicle was given.
 */
@Singleton
public class VehicleDataModel {

    private final Map<VehicleTemplateId, VehicleTemplate> templates = new HashMap<>();

    private final Map<String, VehicleTemplateId> templateByTripId = new HashMap<>();

    private final Map<String, VehicleTemplateId> templateByRouteId = new HashMap<>();

    private final Map<VehicleType, TreeMap<Double, VehicleTemplateId>> distributions = new HashMap<>();

    private final Map<String, VehicleTemplateId> templateByVehicleId = new HashMap<>();

    public void addVehicleTemplate(VehicleTemplate template) {
        templates.put(template.vehicleTemplateId, template);
    }

    public void addVehicleTemplateForTripId(String tripId, VehicleTemplateId templateId) {
        templateByTripId.put(tripId, templateId);
    }

    public void addVehicleTemplateForRouteId(String routeId, VehicleTemplateId templateId) {
        templateByRouteId.put(routeId, templateId);
    }

    /** The template is chosen for draws up to the given cumulative share. */
    public void addToDistribution(VehicleType type, double cumulativeShare, VehicleTemplateId templateId) {
        distributions.computeIfAbsent(type, t -> new TreeMap<>()).put(cumulativeShare, templateId);
    }

    public VehicleTemplate getVehicleTemplate(VehicleTemplateId templateId) {
        return templates.get(templateId);
    }

    public VehicleTemplateId getVehicleTemplateIdForGivenTripId(String tripId) {
        return templateByTripId.get(tripId);
    }

    public VehicleTemplateId getVehicleTemplateIdForGivenRouteId(String routeId) {
        return templateByRouteId.get(routeId);
    }

    public TreeMap<Double, VehicleTemplateId> getDistributionForVehicleType(VehicleType type) {
        return distributions.get(type);
    }

    public void assineVehilceTemplate(String vehicleId, VehicleTemplateId templateId) {
        templateByVehicleId.put(vehicleId, templateId);
    }

    public VehicleTemplateId getVehicleTemplateId(String vehicleId) {
        return templateByVehicleId.get(vehicleId);
    }
}
