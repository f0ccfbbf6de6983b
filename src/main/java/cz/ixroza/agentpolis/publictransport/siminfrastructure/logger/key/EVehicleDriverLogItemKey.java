/*
 * Field keys for vehicle driver log entries. Each key string differs from its constant name, for
 * example SEQ_ID logs as "Id".
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key;

import cz.ixroza.agentpolis.logger.LogItemKey;

public enum EVehicleDriverLogItemKey implements LogItemKey{

    TIME("Time"),
    POSITION("Position"),
    SEQ_ID("Id");

    private final String key;

    private EVehicleDriverLogItemKey(String key){
        this.key = key;
    }

    @Override
    public String getLogItemKeyName() {
        return key;
    }
}
