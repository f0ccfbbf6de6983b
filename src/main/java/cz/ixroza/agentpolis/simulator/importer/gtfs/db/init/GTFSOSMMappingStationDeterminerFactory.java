/*
 * Creates station determiners for the GTFS init from each station-position DTO, keeping no state
 * between calls.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db.init;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.StationDeterminer;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.StationDeterminerByGTFSTag;

/**
 * Unlike the relation factory, which returns one shared determiner, this one gives each DTO its
 * own.
 */
public class GTFSOSMMappingStationDeterminerFactory implements NewPublicTransportBasedOnGTFSInit.StationDeterminerFactory {

	/**
	 * A null DTO throws NullPointerException when its positions field is read.
	 */
	@Override
	public StationDeterminer newInstance(GTFSStationPositionDTO stationPositionDTO) {

		// Every call builds a new determiner from this DTO's GTFS stop positions.
		return new StationDeterminerByGTFSTag(stationPositionDTO.resultGtfsAndStopPositions);
	}

}
