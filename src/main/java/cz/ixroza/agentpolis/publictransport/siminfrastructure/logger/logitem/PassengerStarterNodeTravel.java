package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * A passenger starts travelling from the station at the node.
 */
public class PassengerStarterNodeTravel extends LogItem {

    public final long fromStationByNodeId;

    public PassengerStarterNodeTravel(String relatedEntityId, long simulationTime, long fromStationByNodeId) {
        super(relatedEntityId, simulationTime);
        this.fromStationByNodeId = fromStationByNodeId;
    }
}
