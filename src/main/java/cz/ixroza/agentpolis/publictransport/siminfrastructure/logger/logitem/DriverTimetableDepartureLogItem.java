package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;

/**
 * The planned departure time of a driver at the stop with the given sequence number (a plan, with no
 * passengers).
 */
public class DriverTimetableDepartureLogItem extends VehicleDriverLogItem {

    public DriverTimetableDepartureLogItem(String relatedEntityId, long simulationTime, int seqId, long time) {
        super(relatedEntityId, simulationTime, EVehicleDriverLogItemType.DRIVER_TIMETABLE_DEPARTUE, 0,
                EVehicleDriverLogItemKey.SEQ_ID, seqId, EVehicleDriverLogItemKey.TIME, time);
    }
}
