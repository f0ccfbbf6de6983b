/*
 * Reads stop coordinates from the GTFS tables and snaps each stop to its nearest candidate node by
 * distance in metres. Bus stops are matched only against road nodes that start a bus-permitted
 * edge, all stops against every walk node, and both maps go into one GTFSStationPositionDTO.
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init.wp5;

import com.google.common.collect.ImmutableMap;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.Row;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.GTFSRouteType;

import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the GTFS stops (coordinates from gtfs.gtfs_stops) on the nearest nodes of the graphs, so
 * that the simplification keeps those nodes: each bus stop on a road node that buses may use (its
 * stop position), and every stop on a walk node (its pavement position).
 */
public class SimplificationSkipNodeAvoider {

	private final ExtendedJdbcTemplate jdbcTemplate;

	public SimplificationSkipNodeAvoider(ExtendedJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public GTFSStationPositionDTO determineBusAndPavement(Graph<GraphNode, GraphEdge> roadGraph,
			Graph<GraphNode, GraphEdge> walkGraph) {
		List<GraphNode> busNodes = new ArrayList<>();
		// A node enters once per bus edge leaving it, so duplicates occur without changing
		// results; nodes that bus edges only end at are not candidates.
		for (GraphEdge edge : roadGraph.getAllEdges()) {
			if (edge.getPermittedModes().contains(PermittedMode.BUS)) {
				busNodes.add(roadGraph.getNodeByNodeId(edge.getFromNodeId()));
			}
		}
		// The joins through stop_times, trips and routes keep only stops some bus route serves;
		// DISTINCT drops repeats from several trips.
		List<Row> busStops = jdbcTemplate.queryForRows("SELECT DISTINCT s.stop_id, s.stop_lat, s.stop_lon FROM gtfs.gtfs_stops s"
				+ " JOIN gtfs.gtfs_stop_times st ON st.stop_id = s.stop_id JOIN gtfs.gtfs_trips t ON t.trip_id = st.trip_id"
				+ " JOIN gtfs.gtfs_routes r ON r.route_id = t.route_id WHERE r.route_type = ?",
				GTFSRouteType.BUS.getNumRouteType());
		List<Row> allStops = jdbcTemplate.queryForRows("SELECT stop_id, stop_lat, stop_lon FROM gtfs.gtfs_stops");
		return new GTFSStationPositionDTO(nearestNodes(busStops, busNodes),
				nearestNodes(allStops, new ArrayList<>(walkGraph.getAllNodes())));
	}

	/**
	 * Strict < keeps the first of equally near nodes; with no nodes a stop gets no entry, and a
	 * repeated stop_id keeps the last row's match.
	 */
	private ImmutableMap<String, Long> nearestNodes(List<Row> stops, List<GraphNode> nodes) {
		Map<String, Long> result = new HashMap<>();
		for (Row stop : stops) {
			// Read through Number because the driver may return any numeric type for the
			// coordinates.
			double lat = ((Number) stop.getRowItem("stop_lat")).doubleValue();
			double lon = ((Number) stop.getRowItem("stop_lon")).doubleValue();
			double nearestDistance = Double.MAX_VALUE;
			for (GraphNode node : nodes) {
				double distance = GraphImportTaskImpl.distanceInMetres(lat, lon, node.getLatitude(), node.getLongitude());
				if (distance < nearestDistance) {
					nearestDistance = distance;
					result.put((String) stop.getRowItem("stop_id"), node.getId());
				}
			}
		}
		return ImmutableMap.copyOf(result);
	}

}
