package cz.ixroza.agentpolis.simulator.importer.gtfs.file;

/**
 * The route types of GTFS routes.txt.
 */
public enum GTFSRouteType {

	TRAM(0), SUBWAY(1), RAIL(2), BUS(3), FERRY(4), CABLE_CAR(5), GONDOLA(6), FUNICULAR(7);

	private final int numRouteType;

	private GTFSRouteType(int numRouteType) {
		this.numRouteType = numRouteType;
	}

	public int getNumRouteType() {
		return numRouteType;
	}

}