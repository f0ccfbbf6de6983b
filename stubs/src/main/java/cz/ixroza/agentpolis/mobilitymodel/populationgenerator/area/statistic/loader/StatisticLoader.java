/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.loader;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;
import com.google.common.collect.Range;
import cz.ixroza.agentpolis.mobilitymodel.others.StringTools;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;

public abstract class StatisticLoader {

    private static final Logger LOGGER = Logger.getLogger(StatisticLoader.class);

    protected final AreaStorage areaStorage;

    public StatisticLoader(AreaStorage areaStorage) {
        this.areaStorage = areaStorage;
    }

    public abstract void loadAllStats() throws IOException, ClassNotFoundException, SQLException;

    /** Adds the statistic to the area; a statistic of an unknown area is skipped. */
    protected void addToArea(String areaId, Statistic statistic) {
        Area area = areaStorage.getArea(areaId);
        if (area == null) {
            LOGGER.debug("Statistic " + statistic.getClass().getSimpleName() + " of unknown area " + areaId + " skipped");
            return;
        }
        area.addStatistic(statistic);
    }

    /**
     * One range per column, from the numbers in its name: "age_15_19" is [15, 19], "age_65plus"
     * is [65, +inf).
     */
    protected List<Range<Double>> readRanges(List<String> columnNames) {
        List<Range<Double>> ranges = new ArrayList<>();
        for (String columnName : columnNames) {
            int[] numbers = StringTools.readNumbersFromString(columnName);
            if (columnName.endsWith("plus")) {
                ranges.add(Range.atLeast((double) numbers[0]));
            } else {
                ranges.add(Range.closed((double) numbers[0], (double) numbers[1]));
            }
        }
        return ranges;
    }
}