/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.stationpath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

/** The paths between consecutive stations per graph, and the trips for which none was found. */
public class BetweenStationPaths implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<BetweenStationPath>> paths = new HashMap<>();

    private final Set<String> skippedTripIds = new HashSet<>();

    private static String key(long fromNodeId, long toNodeId, GraphType graphType) {
        return graphType + ":" + fromNodeId + ":" + toNodeId;
    }

    public void addPath(long fromNodeId, long toNodeId, GraphType graphType, BetweenStationPath path) {
        paths.computeIfAbsent(key(fromNodeId, toNodeId, graphType), k -> new ArrayList<>()).add(path);
    }

    public void addSkippedTripId(String tripId) {
        skippedTripIds.add(tripId);
    }

    public boolean isTripIdSkipped(String tripId) {
        return skippedTripIds.contains(tripId);
    }

    public List<BetweenStationPath> getFromStationByNodeId(long fromNodeId, long toNodeId, GraphType graphType) {
        return paths.getOrDefault(key(fromNodeId, toNodeId, graphType), new ArrayList<BetweenStationPath>());
    }
}
