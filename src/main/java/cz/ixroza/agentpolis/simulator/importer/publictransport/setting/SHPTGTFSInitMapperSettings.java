/*
 * Builds the two maps a GTFS public transport init uses to decide, per GTFS route type, which
 * graph its vehicles run on and which transport type they are. Both maps have the same three keys,
 * tram, subway and bus; any other route type has no entry in these settings.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.setting;

import com.google.common.collect.ImmutableMap;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.GTFSRouteType;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.init.PublicTransportBasedOnGTFSInit.PTGTFSInitMapperSettings;

/**
 * Trams, metro and buses of the GTFS feed, each on its own graph.
 */
public class SHPTGTFSInitMapperSettings {

	public static PTGTFSInitMapperSettings createSetting() {
		// TRAMWAY and METROWAY are the rail graphs that MapWithGTFSOSMMappingInit builds from tram
		// and subway ways.
		ImmutableMap<GTFSRouteType, GraphType> graphTypes = ImmutableMap.<GTFSRouteType, GraphType> of(
				GTFSRouteType.TRAM, EGraphType.TRAMWAY, GTFSRouteType.SUBWAY, EGraphType.METROWAY, GTFSRouteType.BUS,
				EGraphType.BUSWAY);
		ImmutableMap<GTFSRouteType, PublicTransportType> publicTransportTypes = ImmutableMap
				.<GTFSRouteType, PublicTransportType> of(GTFSRouteType.TRAM, EPublicTransportType.TRAM,
						GTFSRouteType.SUBWAY, EPublicTransportType.METRO, GTFSRouteType.BUS, EPublicTransportType.BUS);
		return new PTGTFSInitMapperSettings(graphTypes, publicTransportTypes);
	}

}
