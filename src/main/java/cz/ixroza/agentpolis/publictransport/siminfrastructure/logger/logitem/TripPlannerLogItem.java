/*
 * One step of a passenger's planned journey, kept as values under ETripPlannerLogItemKey keys in a
 * read-only EnumMap, beside the related entity id and simulation time.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.ETripPlannerLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.ETripPlannerLogItemType;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * One planned step of a passenger's journey.
 */
public class TripPlannerLogItem extends LogItem {

    /**
     * Every instance has the type TRIP_PLANNER.
     */
    public final ETripPlannerLogItemType type = ETripPlannerLogItemType.TRIP_PLANNER;

    public final Map<ETripPlannerLogItemKey, Object> values;

    public TripPlannerLogItem(String relatedEntityId, long simulationTime, long departureTimeFromPrevNode,
            long arrivelTimeCurrentNode, long currentNode, String planLineId) {
        super(relatedEntityId, simulationTime);
        // The EnumMap iterates in key declaration order; times and the node are boxed as Long, and
        // the line id stays a String.
        Map<ETripPlannerLogItemKey, Object> map = new EnumMap<>(ETripPlannerLogItemKey.class);
        map.put(ETripPlannerLogItemKey.DEPARTURE_TIME_FROM_PREV_NODE, departureTimeFromPrevNode);
        map.put(ETripPlannerLogItemKey.ARRIVEL_TIME_CURRENT_NODE, arrivelTimeCurrentNode);
        map.put(ETripPlannerLogItemKey.CURRENT_NODE, currentNode);
        map.put(ETripPlannerLogItemKey.PLAN_LINE_ID, planLineId);
        // Only the read-only view is kept, so the values cannot be changed after construction.
        this.values = Collections.unmodifiableMap(map);
    }
}
