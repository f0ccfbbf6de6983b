/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;

public class AreaFactory {

    public Area createArea(String id, String name, IEnumAreaLevel level, Area parent) {
        return new Area(id, name, level, parent);
    }
}