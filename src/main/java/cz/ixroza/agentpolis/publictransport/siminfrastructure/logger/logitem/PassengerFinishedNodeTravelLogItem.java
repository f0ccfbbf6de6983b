package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * A passenger finishes travelling at the station at the node.
 */
public class PassengerFinishedNodeTravelLogItem extends LogItem {

    public final long toStationByNodeId;

    public PassengerFinishedNodeTravelLogItem(String relatedEntityId, long simulationTime, long toStationByNodeId) {
        super(relatedEntityId, simulationTime);
        this.toStationByNodeId = toStationByNodeId;
    }
}
