/*
 * Holds a map from long keys to zones and returns that same map object.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zone;

import java.util.Map;

public class StationZones {

    private final Map<Long, Zone> zonesBaseOnStation;

    public StationZones(Map<Long, Zone> zonesBaseOnStation) {
        this.zonesBaseOnStation = zonesBaseOnStation;
    }

    public Map<Long, Zone> getZonesBaseOnStation() {
        return zonesBaseOnStation;
    }
}
