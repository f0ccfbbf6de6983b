/*
 * Finds candidate boarding and alighting nodes for a journey. For each of the two positions it
 * makes a linear pass over every node and keeps those within the radius, measured by the haversine
 * formula. It pairs the origin's set and the destination's set in one DistanceNearestNodes. Each
 * query costs two passes over all nodes.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;

/**
 * Finds, among the given nodes, those within a radius (in metres, along the earth's surface) of a
 * journey's origin and of its destination.
 */
public class DistanceNearestNodeFinder {

    private static final double EARTH_RADIUS_IN_METERS = 6371000;

    private final Collection<Node> nodes;

    public DistanceNearestNodeFinder(Collection<Node> nodes) {
        this.nodes = nodes;
    }

    public DistanceNearestNodes findNearestNodes(double maxRadius, LatLon origin, LatLon destination) {
        return new DistanceNearestNodes(findNearestNodes(maxRadius, origin), findNearestNodes(maxRadius, destination));
    }

    private Set<NodeAndDistance> findNearestNodes(double maxRadius, LatLon position) {
        // Equality covers both the id and the distance, so each node appears at most once per
        // position.
        Set<NodeAndDistance> nearest = new HashSet<>();
        for (Node node : nodes) {
            double distance = distance(position, node.getLatLon());
            // Inclusive: a radius of 0 keeps only nodes at exactly the position, and a negative
            // radius keeps none.
            if (distance <= maxRadius) {
                nearest.add(new NodeAndDistance(node.getId(), distance));
            }
        }
        return nearest;
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLon a, LatLon b) {
        double dLat = Math.toRadians(b.lat() - a.lat());
        double dLon = Math.toRadians(b.lon() - a.lon());
        // The haversine term; for a latitude difference of 0.001 degrees alone it gives about 111
        // m (6,371,000 × 0.00001745).
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat())) * Math.cos(Math.toRadians(b.lat())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_IN_METERS * Math.asin(Math.sqrt(h));
    }
}
