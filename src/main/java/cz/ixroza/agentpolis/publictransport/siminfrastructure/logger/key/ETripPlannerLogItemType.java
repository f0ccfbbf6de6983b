/*
 * The log event type used for trip planner entries. Its only constant reports the type string
 * "TRIP_PLANNER".
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key;

import cz.ixroza.agentpolis.logger.LogItemType;

public enum ETripPlannerLogItemType implements LogItemType {
    TRIP_PLANNER("TRIP_PLANNER");

    private final String eventName;

    ETripPlannerLogItemType(String eventName){
        this.eventName = eventName;
    }

    @Override
    public String getLogItemType() {
        return eventName;
    }
}
