/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.util.LinkedHashMap;
import java.util.Map;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;

/** All areas by id; the areas of the used level are the ones the population lives in. */
@Singleton
public class AreaStorage {

    private final IEnumAreaLevel usedAreaLevel;

    private final Map<String, Area> areas = new LinkedHashMap<>();

    @Inject
    public AreaStorage(IEnumAreaLevel usedAreaLevel) {
        this.usedAreaLevel = usedAreaLevel;
    }

    /** Null for an unknown id and for null. */
    public Area getArea(String id) {
        return id == null ? null : areas.get(id);
    }

    public void addArea(Area area) {
        areas.put(area.getId(), area);
    }

    public Map<String, Area> getAllAreasWithUsedAreaLevel() {
        Map<String, Area> used = new LinkedHashMap<>();
        for (Area area : areas.values()) {
            if (area.getLevel() == usedAreaLevel) {
                used.put(area.getId(), area);
            }
        }
        return used;
    }
}