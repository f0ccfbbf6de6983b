/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.timedependentgraphbuilder;

import java.util.HashMap;
import java.util.Map;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmImporter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmParkAndRideInfo;

/** The OSM nodes tagged park_ride=yes, by node id, among the ones already known. */
public class ParkAndRidesFactory {

    private final Map<Long, OsmParkAndRideInfo> knownParkAndRides;

    public ParkAndRidesFactory(Map<Long, OsmParkAndRideInfo> knownParkAndRides, Map<?, ?> additionalSettings) {
        this.knownParkAndRides = knownParkAndRides;
    }

    public Map<Long, OsmParkAndRideInfo> provideParkAndRides(OsmImporter importer) {
        Map<Long, OsmParkAndRideInfo> parkAndRides = new HashMap<>(knownParkAndRides);
        for (OsmNode node : importer.getOsmDataGetter().getNodes().values()) {
            if ("yes".equals(node.tags.get("park_ride"))) {
                parkAndRides.put(node.id, new OsmParkAndRideInfo(node.id, node.tags.get("name")));
            }
        }
        return parkAndRides;
    }
}