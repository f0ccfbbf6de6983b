/*
 * Precomputes node paths between consecutive stops of each trip. injectModule reads the public
 * transport model, the stop-to-node map and the transport networks from the injector, so those
 * must already be bound, then walks every trip of every line of each selected type pair by pair.
 * addPath runs Dijkstra per pair and stores the result in the shared BetweenStationPaths, and its
 * opening lookup lets a stored pair skip the search. The finished paths are bound and also kept in
 * a field for the serializing wrapper.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.station;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPath;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPaths;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.TransportNetworks;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.PriorityQueue;

import org.apache.log4j.Logger;

/**
 * Finds, for the timetables of the selected public transport types, the shortest node path between
 * each two consecutive stops on that type's graph and binds them as {@link BetweenStationPaths}. A
 * trip with a stop that has no node, or with two consecutive stops that no path joins, is skipped.
 */
public class BetweenStationPathModuleFactory implements InitModuleFactory {

	private static final Logger LOGGER = Logger.getLogger(BetweenStationPathModuleFactory.class);

	private final Map<PublicTransportType, GraphType> selectedPublicTransportTypes;

	/**
	 * Set at the end of injectModule and null before it;
	 * SerializationBetweenStationPathModuleFactory reads it through the getter.
	 */
	private BetweenStationPaths betweenStationPaths;

	public BetweenStationPathModuleFactory(Map<PublicTransportType, GraphType> selectedPublicTransportTypes) {
		this.selectedPublicTransportTypes = selectedPublicTransportTypes;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		PublicTransportModel model = injector.getInstance(PublicTransportModel.class);
		Map<String, Long> stopPositions = injector.getInstance(GTFSStationPositionDTO.class).resultGtfsAndStopPositions;
		TransportNetworks networks = injector.getInstance(TransportNetworks.class);

		final BetweenStationPaths paths = new BetweenStationPaths();
		for (Map.Entry<PublicTransportType, GraphType> selected : selectedPublicTransportTypes.entrySet()) {
			GraphType graphType = selected.getValue();
			// Null when the networks hold no graph of that type; addPath then fails every pair, so
			// all trips of that type are skipped.
			Graph<?, ?> graph = networks.getGraph(graphType);
			for (PublicTransportLine line : model.getLinesBasedOnPTType(selected.getKey())) {
				for (VehicleStationTimeTable timeTable : model.getVehicleTimeTablesPerLine(line.getLineId())) {
					// Pairs are (seq, seq + 1) up to the last sequence id; with ids 1 to 4 the
					// pairs are 1–2, 2–3 and 3–4.
					for (int seq = timeTable.getStarSequenceStationId(); seq < timeTable.getLastSequenceStationId(); seq++) {
						Long from = stopPositions.get(timeTable.getStationIdBaseOnSequenceStationId(seq));
						Long to = stopPositions.get(timeTable.getStationIdBaseOnSequenceStationId(seq + 1));
						// break stops the rest of the trip, but paths found for its earlier pairs
						// stay in paths.
						if (from == null || to == null || !addPath(paths, graph, graphType, from, to)) {
							LOGGER.warn("Trip " + timeTable.getTripId() + " skipped: no path from stop " + seq);
							paths.addSkippedTripId(timeTable.getTripId());
							break;
						}
					}
				}
			}
		}
		betweenStationPaths = paths;
		return new AbstractModule() {
			@Override
			protected void configure() {
				bind(BetweenStationPaths.class).toInstance(paths);
			}
		};
	}

	public BetweenStationPaths getBetweenStationPaths() {
		return betweenStationPaths;
	}

	/**
	 * Dijkstra on edge lengths; the path's nodes between the two stops are stored. False when the
	 * graph joins them by no path.
	 */
	private static boolean addPath(BetweenStationPaths paths, Graph<?, ?> graph, GraphType graphType, long from, long to) {
		// A non-empty entry for this pair and graph type counts as joined without a new search.
		if (!paths.getFromStationByNodeId(from, to, graphType).isEmpty()) {
			return true;
		}
		if (graph == null || graph.getNodeByNodeId(from) == null) {
			return false;
		}
		Map<Long, Double> distances = new HashMap<>();
		Map<Long, Long> previous = new HashMap<>();
		// Entries are {distance, node id}; the id travels as a double, which holds ids exactly up
		// to 2^53.
		PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
		distances.put(from, 0.0);
		queue.add(new double[] {0, from});
		while (!queue.isEmpty()) {
			double[] head = queue.poll();
			long node = (long) head[1];
			// With non-negative edge lengths the target's distance is final once polled, so the
			// search stops there.
			if (node == to) {
				break;
			}
			// Skips stale entries left behind when a node's distance improved later.
			if (head[0] > distances.get(node)) {
				continue;
			}
			for (Edge edge : graph.getOutEdges(node)) {
				double distance = head[0] + edge.getLengthInMeters();
				if (distance < distances.getOrDefault(edge.getToNodeId(), Double.MAX_VALUE)) {
					distances.put(edge.getToNodeId(), distance);
					previous.put(edge.getToNodeId(), node);
					queue.add(new double[] {distance, edge.getToNodeId()});
				}
			}
		}
		if (!distances.containsKey(to)) {
			return false;
		}
		LinkedList<Long> between = new LinkedList<>();
		// Walks predecessors back from to and stops at from, so neither stop is stored; for
		// A→B→C→D it stores [B, C], and a direct edge or from equal to to stores no nodes.
		for (Long node = previous.get(to); node != null && node != from; node = previous.get(node)) {
			between.addFirst(node);
		}
		long[] nodes = new long[between.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = between.get(i);
		}
		paths.addPath(from, to, graphType, new BetweenStationPath(nodes));
		return true;
	}

}
