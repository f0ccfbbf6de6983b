/*
 * Sets up public-transport drivers for buses, fixing the bus entity, transport type, vehicle type
 * and busway graph. The way vehicles are grouped is left to the caller.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import cz.ixroza.agentpolis.publictransport.simmodel.agent.PTEntity;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;

public class BusPTDriverInit extends PublicTransportInitilizator {

	public BusPTDriverInit(EGroupIdForPTDriver groupIdForPTDriver) {

		// These four types go together: the drivers' vehicles move on the busway graph.
		super(PTEntity.PUBLIC_TRANPORT_DRIVER_BUS,
				EPublicTransportType.BUS, VehicleType.BUS,
				EGraphType.BUSWAY, groupIdForPTDriver);
	}

}
