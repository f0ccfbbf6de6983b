/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel;

import java.util.LinkedHashMap;
import java.util.Map;
import com.google.common.collect.Range;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;

/** Travellers by the level of area their destination stays within, and by travel time in minutes. */
public class TravelTimeStatistic implements Statistic {

    private static final long serialVersionUID = 1L;

    private final Map<IEnumAreaLevel, Double> destinationsInsideArea = new LinkedHashMap<>();

    private final Map<Range<Double>, Double> travelTimes = new LinkedHashMap<>();

    public void putToDestinationsInsideArea(IEnumAreaLevel level, double travellers) {
        destinationsInsideArea.put(level, travellers);
    }

    public void putToTravelTime(Range<Double> minutes, double travellers) {
        travelTimes.put(minutes, travellers);
    }

    public Map<IEnumAreaLevel, Double> getDestinationsInsideArea() {
        return destinationsInsideArea;
    }

    public Map<Range<Double>, Double> getTravelTimes() {
        return travelTimes;
    }
}