/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.traveltime;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import cz.ixroza.agentpolis.mobilitymodel.others.units.BasicUnitConverter;
import cz.ixroza.agentpolis.mobilitymodel.others.units.TimeUnit;

/** Travel times between areas, by origin and destination area id. */
public class TravelTimeStorage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Map<String, Double>> travelTimes = new HashMap<>();

    /** Null when the pair is unknown. */
    public Double getTravelTime(String fromAreaId, String toAreaId) {
        Map<String, Double> fromArea = travelTimes.get(fromAreaId);
        return fromArea == null ? null : fromArea.get(toAreaId);
    }

    public void convert(BasicUnitConverter<TimeUnit> converter) {
        for (Map<String, Double> fromArea : travelTimes.values()) {
            fromArea.replaceAll((toAreaId, travelTime) -> converter.convert(travelTime));
        }
    }
}