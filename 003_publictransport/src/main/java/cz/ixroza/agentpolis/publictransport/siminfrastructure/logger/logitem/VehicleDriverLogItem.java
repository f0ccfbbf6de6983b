package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * What a public transport driver logs: its type and the values under their keys.
 */
public class VehicleDriverLogItem extends LogItem {

    public final EVehicleDriverLogItemType type;

    public final Map<EVehicleDriverLogItemKey, Object> values;

    /**
     * The values alternate key and value, e.g. SEQ_ID, 3, TIME, 3600000L.
     */
    public VehicleDriverLogItem(String relatedEntityId, long simulationTime, EVehicleDriverLogItemType type,
            Object... keysAndValues) {
        super(relatedEntityId, simulationTime);
        this.type = type;
        Map<EVehicleDriverLogItemKey, Object> map = new EnumMap<>(EVehicleDriverLogItemKey.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((EVehicleDriverLogItemKey) keysAndValues[i], keysAndValues[i + 1]);
        }
        this.values = Collections.unmodifiableMap(map);
    }
}
