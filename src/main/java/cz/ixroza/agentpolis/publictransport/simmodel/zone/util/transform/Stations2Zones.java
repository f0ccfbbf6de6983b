/*
 * Turns a collection of public-transport stops into zones keyed by each stop's node id. Every
 * stop's node position goes into one ZoneBuilder, and the zones are created in a single call after
 * the loop.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zone.util.transform;

import cz.ixroza.agentpolis.publictransport.simmodel.zone.Zone;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.ZoneBuilder;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;

import java.util.Collection;
import java.util.Map;

import org.openstreetmap.osm.data.coordinates.LatLon;

public final class Stations2Zones {

    private Stations2Zones() {

    }

    public static Map<Long, Zone> createZones(Collection<PTStop> stations) {

        ZoneBuilder builder = new ZoneBuilder();

        for (PTStop station : stations) {

            Node node = station.getNode();
            LatLon latLon = node.getLatLon();

            // Stops sharing a node pass the same id, so the builder's handling of duplicate keys
            // decides which entry counts.
            builder.setPointForZone(node.getId(), latLon.lon(), latLon.lat());
        }

        return builder.createZonesForPoints();
    }

}
