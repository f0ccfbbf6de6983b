/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import com.vividsolutions.jts.geom.Polygon;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;

/** An area of one level of the hierarchy, with its parent, boundary and one statistic per class. */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private final String name;

    private final IEnumAreaLevel level;

    private final Area parent;

    private Polygon boundary;

    private final Map<Class<?>, Statistic> statistics = new HashMap<>();

    public Area(String id, String name, IEnumAreaLevel level, Area parent) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IEnumAreaLevel getLevel() {
        return level;
    }

    public Area getParent() {
        return parent;
    }

    public Polygon getBoundary() {
        return boundary;
    }

    public void setBoundary(Polygon boundary) {
        this.boundary = boundary;
    }

    /** The statistic of exactly this class, or null. */
    public <T extends Statistic> T getStatistic(Class<T> statisticClass) {
        return statisticClass.cast(statistics.get(statisticClass));
    }

    /** The statistic of exactly this class of the area or of its nearest ancestor holding one, or null. */
    public <T extends Statistic> T getStatisticOfAreaOrParents(Class<T> statisticClass) {
        for (Area area = this; area != null; area = area.parent) {
            T statistic = area.getStatistic(statisticClass);
            if (statistic != null) {
                return statistic;
            }
        }
        return null;
    }

    /** Replaces the area's statistic of the same class. */
    public void addStatistic(Statistic statistic) {
        statistics.put(statistic.getClass(), statistic);
    }
}