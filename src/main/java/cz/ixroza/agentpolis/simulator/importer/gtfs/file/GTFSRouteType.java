package cz.ixroza.agentpolis.simulator.importer.gtfs.file;

/**
 * The route types of GTFS routes.txt (route_type) that the simulation maps to its graphs.
 */
public enum GTFSRouteType {

	TRAM(0), SUBWAY(1), BUS(3);

	private final int numRouteType;

	private GTFSRouteType(int numRouteType) {
		this.numRouteType = numRouteType;
	}

	public int getNumRouteType() {
		return numRouteType;
	}

}