package cz.ixroza.agentpolis.simulator.importer.gtfs.osm;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Finds the node of a GTFS stop from the stops' GTFS tags in the map. A stop without a tagged node
 * gets the node id -1, which no graph holds.
 */
public class StationDeterminerByGTFSTag implements StationDeterminer {

	private static final Logger LOGGER = Logger.getLogger(StationDeterminerByGTFSTag.class);

	public static final long NO_NODE = -1;

	private final Map<String, Long> gtfsStopIdToNodeId;

	public StationDeterminerByGTFSTag(Map<String, Long> gtfsStopIdToNodeId) {
		this.gtfsStopIdToNodeId = gtfsStopIdToNodeId;
	}

	@Override
	public long determineStationPosition(String gtfsStopId) {
		Long nodeId = gtfsStopIdToNodeId.get(gtfsStopId);
		if (nodeId == null) {
			LOGGER.warn("GTFS stop " + gtfsStopId + " has no node in the map");
			return NO_NODE;
		}
		return nodeId;
	}

}