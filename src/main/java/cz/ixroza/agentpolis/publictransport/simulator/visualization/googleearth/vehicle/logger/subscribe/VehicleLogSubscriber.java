/*
 * Receives driver log items from a Guava event bus and keeps, per vehicle id (relatedEntityId),
 * the last known position, passenger count and a text description. Only arrival and departure
 * items update these three maps, so each vehicle shows its latest stop. The Google Earth view
 * reads them through the three IVehicleGE getters. All four methods are synchronized on the
 * instance, so updates from the event thread and reads by the view never interleave.
 */
package cz.ixroza.agentpolis.publictransport.simulator.visualization.googleearth.vehicle.logger.subscribe;

import java.util.HashMap;
import java.util.Map;

import org.openstreetmap.osm.data.coordinates.LatLon;

import com.google.common.eventbus.Subscribe;

import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import cz.ixroza.agentpolis.apgooglearth.vehicle.IVehicleGE;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.VehicleDriverLogItem;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;

/**
 * Keeps the last position and load of every public transport vehicle from the drivers' arrival and
 * departure log items, for the Google Earth vehicle views.
 */
public class VehicleLogSubscriber implements IVehicleGE {

    /**
     * Keyed by vehicle id; each value is a KML coordinate, longitude first.
     */
    private final Map<String, Coordinate> positions = new HashMap<>();

    private final Map<String, Long> loads = new HashMap<>();

    private final Map<String, String> descriptions = new HashMap<>();

    @Subscribe
    public synchronized void logDriverItem(VehicleDriverLogItem item) {
        // Any other log item type is ignored and leaves the maps unchanged.
        if (item.type == EVehicleDriverLogItemType.DRIVER_ARRIVE || item.type == EVehicleDriverLogItemType.DRIVER_DEPARTURE) {
            LatLon position = (LatLon) item.values.get(EVehicleDriverLogItemKey.POSITION);
            // A later item for the same vehicle overwrites the earlier position, load and
            // description.
            positions.put(item.relatedEntityId, new Coordinate(position.lon(), position.lat()));
            loads.put(item.relatedEntityId, (long) item.numberOfPassengers);
            // For example, vehicle "v1" departing stop 5 at 120000 ms with 12 passengers gives
            // "v1: <type> stop 5 at 120000 ms, 12 passengers", where <type> is the item type's log
            // text.
            descriptions.put(item.relatedEntityId, item.relatedEntityId + ": " + item.type.getLogItemType() + " stop "
                    + item.values.get(EVehicleDriverLogItemKey.SEQ_ID) + " at " + item.values.get(EVehicleDriverLogItemKey.TIME)
                    + " ms, " + item.numberOfPassengers + " passengers");
        }
    }

    @Override
    public synchronized Map<String, Coordinate> getEntityPosition(RegionBounds regionBounds) {
        Map<String, Coordinate> inside = new HashMap<>();
        for (Map.Entry<String, Coordinate> position : positions.entrySet()) {
            // A vehicle is returned only when its last stored position lies inside the requested
            // bounds.
            if (regionBounds.contains(position.getValue())) {
                inside.put(position.getKey(), position.getValue());
            }
        }
        return inside;
    }

    @Override
    public synchronized Map<String, String> getDescription() {
        // A copy is returned, so the caller can neither change the stored map nor see later
        // updates.
        return new HashMap<>(descriptions);
    }

    @Override
    public synchronized Map<String, Long> getNumOfAgentInVehicle() {
        return new HashMap<>(loads);
    }
}
