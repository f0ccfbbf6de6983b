/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.timedependentgraphbuilder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmImporter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmParkAndRideInfo;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;

/**
 * Adds each bike sharing station of the OSM data (amenity=bicycle_rental) as a node joined both
 * ways to the nearest node of the graph, for walking and shared bikes; the graph is returned as it is
 * when there is none.
 */
public class BikeSharingFactory {

    private final int maxSpeedInKmph;

    public BikeSharingFactory(int maxSpeedInKmph, int epsg) {
        this.maxSpeedInKmph = maxSpeedInKmph;
    }

    public Graph<GraphNode, GraphEdge> extendGraphByBikeSharing(Graph<GraphNode, GraphEdge> graph, OsmImporter importer,
            Map<Long, OsmParkAndRideInfo> parkAndRides, OsmNodeAndTheirGTFSStations stations) {
        List<GraphNode> nodes = new ArrayList<>(graph.getAllNodes());
        List<GraphEdge> edges = new ArrayList<>(graph.getAllEdges());
        for (OsmNode station : importer.getOsmDataGetter().getNodes().values()) {
            if (!"bicycle_rental".equals(station.tags.get("amenity")) || graph.getAllNodes().isEmpty()) {
                continue;
            }
            GraphNode nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (GraphNode node : graph.getAllNodes()) {
                double distance = GraphImportTaskImpl.distanceInMetres(station.lat, station.lon, node.getLatitude(),
                        node.getLongitude());
                if (distance < nearestDistance) {
                    nearest = node;
                    nearestDistance = distance;
                }
            }
            nodes.add(new GraphNode(station.id, station.lat, station.lon));
            EnumSet<PermittedMode> modes = EnumSet.of(PermittedMode.PEDESTRIAN, PermittedMode.SHARED_BIKE);
            edges.add(new GraphEdge(station.id, nearest.getId(), maxSpeedInKmph, nearestDistance, modes));
            edges.add(new GraphEdge(nearest.getId(), station.id, maxSpeedInKmph, nearestDistance, modes));
        }
        return new Graph<>(nodes, edges);
    }
}
