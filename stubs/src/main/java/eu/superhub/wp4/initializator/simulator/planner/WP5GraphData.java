/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.planner;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The journey planner's data: the lengths of the OSM graph's edges (from node, to node, metres)
 * and the departures of every GTFS stop within the planning horizon (seconds of the day).
 */
public class WP5GraphData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final Map<Long, Map<Long, Double>> edgeLengths;

    public final Map<String, List<Integer>> departuresByStopId;

    public WP5GraphData(Map<Long, Map<Long, Double>> edgeLengths, Map<String, List<Integer>> departuresByStopId) {
        this.edgeLengths = edgeLengths;
        this.departuresByStopId = departuresByStopId;
    }
}