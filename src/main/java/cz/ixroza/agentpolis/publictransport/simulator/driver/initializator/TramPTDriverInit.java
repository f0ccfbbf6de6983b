/*
 * Sets up public-transport drivers for trams, fixing the tram entity, transport type, vehicle type
 * and tramway graph. The way vehicles are grouped is left to the caller.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import cz.ixroza.agentpolis.publictransport.simmodel.agent.PTEntity;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;

public class TramPTDriverInit extends PublicTransportInitilizator {

	public TramPTDriverInit(EGroupIdForPTDriver groupIdForPTDriver) {

		// These four types go together: the drivers' vehicles move on the tramway graph.
		super(PTEntity.PUBLIC_TRANPORT_DRIVER_TRAM,
				EPublicTransportType.TRAM, VehicleType.TRAM,
				EGraphType.TRAMWAY, groupIdForPTDriver);
	}

}
