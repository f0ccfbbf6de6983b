/*
 * Identifies a line: two trips map to the same key when their route id, trip id part and stop id
 * lists are all equal.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.file.key;

import java.util.List;
import java.util.Objects;

/**
 * Trips with equal route, trip id part and stop ids share a line.
 */
public class RouteLineIdKey {

	private final String routeId;
	private final String tripIdPart;
	private final List<String> stopIds;

	public RouteLineIdKey(String routeId, String tripIdPart, List<String> stopIds) {
		this.routeId = routeId;
		this.tripIdPart = tripIdPart;
		this.stopIds = stopIds;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RouteLineIdKey)) {
			return false;
		}
		RouteLineIdKey other = (RouteLineIdKey) obj;
		// List equality is ordered, so the same stops in reverse order give a different key.
		return routeId.equals(other.routeId) && tripIdPart.equals(other.tripIdPart) && stopIds.equals(other.stopIds);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal keys land in the same hash
		// bucket.
		return Objects.hash(routeId, tripIdPart, stopIds);
	}

}
