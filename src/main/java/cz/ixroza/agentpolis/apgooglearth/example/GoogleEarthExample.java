/*
 * Builds sample data for an agent view and a vehicle view, then writes each view's origin and the
 * update it gives for one poll into a single folder. Agent positions come from an in-memory
 * citizens map through an anonymous IAgentGE into NewAgentUpdateGE. Vehicle data take a different
 * path: driver log items are posted to a PublishSubscribeLogger, reach a VehicleLogSubscriber, and
 * that subscriber is read by NewVehicleUpdateGE. For each view, writeOrigin runs before
 * writeUpdate. Both pass the same poll string, and the update's target is the origin's file name.
 */
package cz.ixroza.agentpolis.apgooglearth.example;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.apgooglearth.agent.IAgentGE;
import cz.ixroza.agentpolis.apgooglearth.data.EntityGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleGE;
import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import cz.ixroza.agentpolis.apgooglearth.updates.NewAgentUpdateGE;
import cz.ixroza.agentpolis.apgooglearth.updates.NewVehicleUpdateGE;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.VehicleDriverLogItem;
import cz.ixroza.agentpolis.publictransport.simulator.visualization.googleearth.vehicle.logger.subscribe.VehicleLogSubscriber;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.alite.googleearth.updates.Kmz;
import cz.ixroza.alite.googleearth.updates.MessageHolder;
import cz.ixroza.alite.googleearth.updates.RequestData;
import cz.ixroza.alite.googleearth.updates.UpdateKmlView;
import de.micromata.opengis.kml.v_2_2_0.Change;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;
import de.micromata.opengis.kml.v_2_2_0.Create;
import de.micromata.opengis.kml.v_2_2_0.Delete;
import de.micromata.opengis.kml.v_2_2_0.Kml;

/**
 * Does the KML server's part for two views: an agent view over two citizens and a vehicle view over
 * a VehicleLogSubscriber fed with driver log items. It writes each view's origin (agents.kml,
 * vehicles.kml and the icon under files/) and the update of the first poll with Brno's BBOX, which
 * creates the entities (agents-update.kml, vehicles-update.kml), into the folder given as argument
 * (default target/googleearth).
 */
public class GoogleEarthExample {

    /**
     * Same form that RegionBounds.createRegionBounds reads: west 16.48, south 49.11, east 16.73,
     * north 49.29. Both citizens, at longitudes 16.6068 and 16.6120 and latitudes 49.1951 and
     * 49.1910, lie inside it.
     */
    private static final String BRNO_POLL = "BBOX=16.48,49.11,16.73,49.29";

    public static void main(String[] args) throws IOException {
        // The first argument, if any, replaces the default folder; a relative path resolves
        // against the working directory.
        File folder = new File(args.length > 0 ? args[0] : "target/googleearth");

        // Coordinate takes longitude first, then latitude.
        Map<String, Coordinate> citizens = new HashMap<>();
        citizens.put("anna", new Coordinate(16.6068, 49.1951));
        citizens.put("bob", new Coordinate(16.6120, 49.1910));
        // Each call to getEntityPosition builds a new map from the citizens that lie inside the
        // requested bounds.
        IAgentGE agents = new IAgentGE() {
            @Override
            public Map<String, Coordinate> getEntityPosition(RegionBounds regionBounds) {
                Map<String, Coordinate> inside = new HashMap<>();
                citizens.forEach((id, position) -> {
                    // Inclusive on every edge, so a citizen exactly on the border counts as
                    // inside.
                    if (regionBounds.contains(position)) {
                        inside.put(id, position);
                    }
                });
                return inside;
            }

            @Override
            public Map<String, String> getDescription() {
                Map<String, String> descriptions = new HashMap<>();
                // Descriptions are given for every citizen, whatever the bounds, e.g. "citizen
                // anna".
                citizens.forEach((id, position) -> descriptions.put(id, "citizen " + id));
                return descriptions;
            }
        };
        // Keyed by the same ids as the citizens map, with the names shown in Google Earth.
        Map<String, EntityGE<StyleGE>> agentStyles = new HashMap<>();
        agentStyles.put("anna", new EntityGE<>(new StyleGE(Color.ORANGE, Color.WHITE, 0.8), "Anna"));
        agentStyles.put("bob", new EntityGE<>(new StyleGE(Color.ORANGE, Color.WHITE, 0.8), "Bob"));

        // the drivers' log reaches the subscriber the way the simulation's loggers do
        PublishSubscribeLogger logger = new PublishSubscribeLogger();
        // The subscriber is added before anything is posted.
        VehicleLogSubscriber vehicles = new VehicleLogSubscriber();
        logger.addSubscriber(vehicles);
        // LatLon takes latitude first, the reverse of Coordinate; the bus carries 12 passengers
        // and the tram 35.
        logger.post(driverItem("BUS0", EVehicleDriverLogItemType.DRIVER_ARRIVE, 12, new LatLon(49.1906, 16.6127)));
        logger.post(driverItem("TRAM0", EVehicleDriverLogItemType.DRIVER_DEPARTURE, 35, new LatLon(49.1971, 16.6053)));
        Map<String, EntityGE<StyleGE>> vehicleStyles = new HashMap<>();
        vehicleStyles.put("BUS0", new EntityGE<>(new StyleGE(Color.BLUE, Color.WHITE, 1.2), "Bus 44"));
        vehicleStyles.put("TRAM0", new EntityGE<>(new StyleGE(Color.RED, Color.WHITE, 1.2), "Tram 4"));

        // Both views are built before anything is written, so the origin and the update of each
        // come from the same view object.
        UpdateKmlView agentView = new NewAgentUpdateGE(agentStyles, agents, false, RegionBounds.WHOLE_EARTH);
        UpdateKmlView vehicleView = new NewVehicleUpdateGE(vehicleStyles, vehicles);
        writeOrigin(agentView, new File(folder, "agents.kml"));
        writeOrigin(vehicleView, new File(folder, "vehicles.kml"));

        // the first poll creates every agent and vehicle inside Brno's bounds
        writeUpdate(agentView, new File(folder, "agents-update.kml"));
        writeUpdate(vehicleView, new File(folder, "vehicles-update.kml"));
        // writeOrigin has created the folder by now; list() gives only its top-level entries, so
        // the icon shows up as the "files" folder.
        System.out.println("Written to " + folder.getAbsolutePath() + ": " + String.join(", ", folder.list()));
    }

    /**
     * Builds a driver item at simulation time 0, with TIME 0, the position and SEQ_ID 1, as
     * alternating keys and values.
     */
    private static VehicleDriverLogItem driverItem(String vehicleId, EVehicleDriverLogItemType type, int passengers,
            LatLon position) {
        return new VehicleDriverLogItem(vehicleId, 0, type, passengers, EVehicleDriverLogItemKey.TIME, 0L,
                EVehicleDriverLogItemKey.POSITION, position, EVehicleDriverLogItemKey.SEQ_ID, 1);
    }

    /** The origin the network link loads first, with the files packed with it beside it. */
    private static void writeOrigin(UpdateKmlView view, File file) throws IOException {
        // The origin is asked for with the same poll string as the update.
        Kmz kmz = view.createOrigin(new RequestData(BRNO_POLL));
        // Creates the output folder if it is missing.
        file.getParentFile().mkdirs();
        kmz.getKml().marshal(file);
        // Each packed file is written under its key, relative to the KML's folder;
        // "files/dot.png", for example, ends up in a files subfolder beside the KML.
        for (Map.Entry<String, byte[]> packed : kmz.getFiles().entrySet()) {
            File packedFile = new File(file.getParentFile(), packed.getKey());
            // Creates the subfolder in a key such as "files/" before the bytes are written.
            packedFile.getParentFile().mkdirs();
            Files.write(packedFile.toPath(), packed.getValue());
        }
    }

    /** One poll's answer: a NetworkLinkControl whose Update targets the origin's file. */
    private static void writeUpdate(UpdateKmlView view, File file) throws IOException {
        // Empty containers; fillUpdate puts what the poll adds, changes and removes into them.
        Create create = new Create();
        Change change = new Change();
        Delete delete = new Delete();
        // A new MessageHolder is used for each update.
        view.fillUpdate(create, change, delete, new MessageHolder(), new RequestData(BRNO_POLL));
        // Only parts that received content go into the Update, so an empty Create, Change or
        // Delete is left out.
        List<Object> changes = new ArrayList<>();
        if (!create.getContainer().isEmpty()) {
            changes.add(create);
        }
        if (!change.getAbstractObject().isEmpty()) {
            changes.add(change);
        }
        if (!delete.getFeature().isEmpty()) {
            changes.add(delete);
        }
        Kml kml = new Kml();
        // The target is the file name with "-update" removed, e.g. "vehicles-update.kml" becomes
        // "vehicles.kml", the file writeOrigin wrote.
        kml.createAndSetNetworkLinkControl().createAndSetUpdate(file.getName().replace("-update", ""), changes);
        kml.marshal(file);
    }
}
