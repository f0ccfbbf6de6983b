/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.FamilyHouseholdType;

/** A household of an area: a family (full or lone parent) of a type, or another household (type null). */
public class Household implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;

    public final Area area;

    public final FamilyHouseholdType type;

    public final boolean loneParent;

    public final int size;

    public final List<Person> members = new ArrayList<>();

    public long homeNodeId = -1;

    public Household(String id, Area area, FamilyHouseholdType type, boolean loneParent, int size) {
        this.id = id;
        this.area = area;
        this.type = type;
        this.loneParent = loneParent;
        this.size = size;
    }
}