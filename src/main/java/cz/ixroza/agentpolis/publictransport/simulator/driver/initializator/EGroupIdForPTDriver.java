/*
 * Strategies that put a driver's vehicle into a vehicle group. Each constant uses a different key
 * from the line as the group id.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import cz.ixroza.agentpolis.simmodel.environment.model.VehicleGroupModel;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;

public enum EGroupIdForPTDriver {
	/**
	 * Vehicle is grouped by the line id
	 */
	LINE_ID {

		@Override
		public void setGroupId(VehicleGroupModel vehicleGroupStorage, PublicTransportLine line, String vehicleId) {
			vehicleGroupStorage.addVehicleToGroup(line.getLineId(), vehicleId);
		}
	},

	/**
	 * Vehicle is grouped by the route id
	 */

	ROUTE_ID {

		@Override
		public void setGroupId(VehicleGroupModel vehicleGroupStorage, PublicTransportLine line,	String vehicleId) {
			vehicleGroupStorage.addVehicleToGroup(line.getRoutId(), vehicleId);
		}
	};

	/**
	 * Called once per created vehicle; the group id it sets is read back right after to link the
	 * group to its line.
	 */
	public abstract void setGroupId(VehicleGroupModel vehicleGroupStorage,PublicTransportLine line, String vehicleId);

}
