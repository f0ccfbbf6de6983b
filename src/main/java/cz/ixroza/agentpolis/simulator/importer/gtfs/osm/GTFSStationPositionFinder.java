package cz.ixroza.agentpolis.simulator.importer.gtfs.osm;

import com.google.common.collect.ImmutableMap;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;

import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.StationGTFSOSMBinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps GTFS stop ids to OSM nodes by the GTFS stop id tag: stop positions (the nodes on the rails or
 * roads where vehicles stop) and platforms (where passengers wait).
 */
public class GTFSStationPositionFinder {

	public static GTFSStationPositionDTO createStationDeterminer(File osmFile) {
		Map<String, Long> stopPositions = new HashMap<>();
		Map<String, Long> platforms = new HashMap<>();
		for (OsmNode node : OsmDataGetter.createOsmDataGetter(osmFile).getNodes().values()) {
			String gtfsStopId = node.tags.get(StationGTFSOSMBinder.GTFS_STOP_ID_TAG);
			if (gtfsStopId == null) {
				continue;
			}
			String publicTransport = node.tags.get("public_transport");
			if ("stop_position".equals(publicTransport)) {
				stopPositions.put(gtfsStopId, node.id);
			} else if ("platform".equals(publicTransport)) {
				platforms.put(gtfsStopId, node.id);
			}
		}
		return new GTFSStationPositionDTO(ImmutableMap.copyOf(stopPositions), ImmutableMap.copyOf(platforms));
	}

}
