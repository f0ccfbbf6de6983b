package cz.ixroza.agentpolis.simulator.importer.gtfs.osm;

/**
 * Finds the node on which a GTFS stop lies.
 */
public interface StationDeterminer {

	long determineStationPosition(String gtfsStopId);

}