/*
 * Holds a map of zones keyed by Long ids and returns the very map it was given, without copying
 * it.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zones;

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
