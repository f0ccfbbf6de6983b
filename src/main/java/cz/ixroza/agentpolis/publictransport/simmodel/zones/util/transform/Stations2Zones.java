/*
 * Builds zones from public-transport stops: each stop's node id and position go into one
 * ZoneBuilder, which then makes the zones keyed by id.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zones.util.transform;

import cz.ixroza.agentpolis.publictransport.simmodel.zones.Zone;
import cz.ixroza.agentpolis.publictransport.simmodel.zones.ZoneBuilder;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;

import java.util.Collection;
import java.util.Map;

import org.openstreetmap.osm.data.coordinates.LatLon;

public final class Stations2Zones {

	private Stations2Zones() {
	}

	public static Map<Long, Zone> createZones(
			Collection<PTStop> stations) {
		ZoneBuilder builder = new ZoneBuilder();
		for(PTStop sta: stations){
			Node n = sta.getNode();
			LatLon p = n.getLatLon();
			// Longitude goes before latitude here, the reverse of the LatLon order.
			builder.setPointForZone(n.getId(), p.lon(), p.lat());
		}
		return builder.createZonesForPoints();
	}
}
