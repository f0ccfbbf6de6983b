package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * What a public transport driver logs about its vehicle: its type, the values under their keys and
 * the number of passengers on board.
 */
public class VehicleDriverLogItem extends LogItem {

    public final EVehicleDriverLogItemType type;

    public final Map<EVehicleDriverLogItemKey, Object> values;

    public final int numberOfPassengers;

    /**
     * The values alternate key and value, e.g. SEQ_ID, 3, TIME, 3600000L.
     */
    public VehicleDriverLogItem(String relatedEntityId, long simulationTime, EVehicleDriverLogItemType type,
            int numberOfPassengers, Object... keysAndValues) {
        super(relatedEntityId, simulationTime);
        this.type = type;
        this.numberOfPassengers = numberOfPassengers;
        Map<EVehicleDriverLogItemKey, Object> map = new EnumMap<>(EVehicleDriverLogItemKey.class);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((EVehicleDriverLogItemKey) keysAndValues[i], keysAndValues[i + 1]);
        }
        this.values = Collections.unmodifiableMap(map);
    }
}
