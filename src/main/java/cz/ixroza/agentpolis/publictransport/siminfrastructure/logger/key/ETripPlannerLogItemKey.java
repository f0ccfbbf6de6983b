/*
 * Field keys for trip planner log entries. Each constant hands back its own stored string, which
 * here matches the constant name exactly.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key;

import cz.ixroza.agentpolis.logger.LogItemKey;

public enum ETripPlannerLogItemKey implements LogItemKey {

    DEPARTURE_TIME_FROM_PREV_NODE("DEPARTURE_TIME_FROM_PREV_NODE"),
    ARRIVEL_TIME_CURRENT_NODE("ARRIVEL_TIME_CURRENT_NODE"),
    CURRENT_NODE("CURRENT_NODE"),
    PLAN_LINE_ID("PLAN_LINE_ID");

    private final String keyName;

    private ETripPlannerLogItemKey(String keyName){
        this.keyName = keyName;
    }

    /**
     * Returns the string given to the constructor, so renaming a constant does not change this
     * value but editing its argument does.
     */
    @Override
    public String getLogItemKeyName() {
        return keyName;
    }
}
