/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pedestrian nodes of each area, its subareas' included. */
public class NodeToAreaModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<Long>> nodeIdsByAreaId = new HashMap<>();

    public void addNode(Area area, long nodeId) {
        for (Area a = area; a != null; a = a.getParent()) {
            nodeIdsByAreaId.computeIfAbsent(a.getId(), id -> new ArrayList<>()).add(nodeId);
        }
    }

    public List<Long> getNodeIds(String areaId) {
        return nodeIdsByAreaId.getOrDefault(areaId, new ArrayList<Long>());
    }
}