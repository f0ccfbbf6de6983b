/*
 * Event types for vehicle driver log entries. The reported string is the constructor argument, not
 * the constant name, so DRIVER_ARRIVE is written to logs as "DRIVER_ARRIVED".
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key;

import cz.ixroza.agentpolis.logger.LogItemType;

public enum EVehicleDriverLogItemType implements LogItemType{

    DRIVER_ARRIVE("DRIVER_ARRIVED"),
    DRIVER_DEPARTURE("DRIVER_DEPARTURE"),
    DRIVER_TIMETABLE_ARRIVE("DRIVER_TIMETABLE_ARRIVE"),
    DRIVER_TIMETABLE_DEPARTUE("DRIVER_TIMETABLE_DEPARTUE");

    private final String eventName;

    private EVehicleDriverLogItemType(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getLogItemType() {
        return eventName;
    }
}
