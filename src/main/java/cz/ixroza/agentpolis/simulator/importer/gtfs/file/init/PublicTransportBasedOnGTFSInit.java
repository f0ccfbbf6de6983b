package cz.ixroza.agentpolis.simulator.importer.gtfs.file.init;

import com.google.common.collect.ImmutableMap;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.GTFSRouteType;

import java.util.Map;

/**
 * The GTFS-based public transport init; its settings map the GTFS route types to the graph and
 * public transport types of the simulation.
 */
public class PublicTransportBasedOnGTFSInit {

	public static class PTGTFSInitMapperSettings {

		public final ImmutableMap<GTFSRouteType, GraphType> mapperRouteType2GraphType;
		public final Map<GTFSRouteType, PublicTransportType> mapperRouteType2PublicTransportType;

		public PTGTFSInitMapperSettings(ImmutableMap<GTFSRouteType, GraphType> mapperRouteType2GraphType,
				Map<GTFSRouteType, PublicTransportType> mapperRouteType2PublicTransportType) {
			this.mapperRouteType2GraphType = mapperRouteType2GraphType;
			this.mapperRouteType2PublicTransportType = mapperRouteType2PublicTransportType;
		}
	}

}