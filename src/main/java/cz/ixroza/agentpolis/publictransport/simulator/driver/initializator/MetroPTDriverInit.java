/*
 * Sets up public-transport drivers for the metro, fixing the metro entity, transport type, vehicle
 * type and metroway graph. The way vehicles are grouped is left to the caller.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import cz.ixroza.agentpolis.publictransport.simmodel.agent.PTEntity;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;

public class MetroPTDriverInit extends PublicTransportInitilizator {

	public MetroPTDriverInit(EGroupIdForPTDriver groupIdForPTDriver) {

		// These four types go together: the drivers' vehicles move on the metroway graph.
		super(PTEntity.PUBLIC_TRANPORT_DRIVER_METRO,
				EPublicTransportType.METRO, VehicleType.METRO,
				EGraphType.METROWAY, groupIdForPTDriver);
	}

}
