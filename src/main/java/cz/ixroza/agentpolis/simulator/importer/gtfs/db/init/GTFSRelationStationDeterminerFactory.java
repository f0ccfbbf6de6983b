/*
 * Supplies the same StationDeterminerByGTFSTag, given at construction, for every station the
 * GTFS-based public transport setup asks about.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db.init;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.StationDeterminer;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.StationDeterminerByGTFSTag;

public class GTFSRelationStationDeterminerFactory implements NewPublicTransportBasedOnGTFSInit.StationDeterminerFactory {

	private final StationDeterminerByGTFSTag stationDeterminerByGTFSTag;

	public GTFSRelationStationDeterminerFactory(StationDeterminerByGTFSTag stationDeterminerByGTFSTag) {
		this.stationDeterminerByGTFSTag = stationDeterminerByGTFSTag;
	}

	/**
	 * The station position is ignored, so every station gets the one shared determiner instance.
	 */
	@Override
	public StationDeterminer newInstance(GTFSStationPositionDTO stationPositionDTO) {

		return stationDeterminerByGTFSTag;
	}

}
