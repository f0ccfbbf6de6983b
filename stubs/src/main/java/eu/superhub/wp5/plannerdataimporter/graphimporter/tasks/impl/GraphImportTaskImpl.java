/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.planner.speedprofile.DefaultSpeedProfileImpl;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmWay;
import eu.superhub.wp5.plannerdataimporter.graphimporter.evaluator.graph.PermittedModeEvaluator;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;

/**
 * Turns ways into edges between consecutive way nodes, in both directions (against a oneway only
 * for walking and cycling), with the modes of all evaluators, the maxspeed tag (or the default) and
 * the great-circle length.
 */
public class GraphImportTaskImpl {

    private static final Set<PermittedMode> ONEWAY_MODES = EnumSet.of(PermittedMode.CAR, PermittedMode.MOTORBIKE,
            PermittedMode.TAXI, PermittedMode.BUS);

    private final int defaultMaxSpeedInKmph;

    private final List<PermittedModeEvaluator> evaluators;

    private final Predicate<Map<String, String>> restrictionDenyEvaluator;

    public GraphImportTaskImpl(DefaultSpeedProfileImpl speedProfile, int defaultMaxSpeedInKmph,
            List<PermittedModeEvaluator> evaluators, Predicate<Map<String, String>> restrictionDenyEvaluator,
            OsmNodeAndTheirGTFSStations stations, int epsg, Map<?, ?> additionalSettings) {
        this.defaultMaxSpeedInKmph = defaultMaxSpeedInKmph;
        this.evaluators = evaluators;
        this.restrictionDenyEvaluator = restrictionDenyEvaluator;
    }

    public Graph<GraphNode, GraphEdge> importWays(List<OsmWay> ways, Map<Long, OsmNode> osmNodes) {
        Map<Long, GraphNode> nodes = new LinkedHashMap<>();
        List<GraphEdge> edges = new ArrayList<>();
        for (OsmWay way : ways) {
            if (restrictionDenyEvaluator.test(way.tags)) {
                continue;
            }
            Set<PermittedMode> modes = EnumSet.noneOf(PermittedMode.class);
            for (PermittedModeEvaluator evaluator : evaluators) {
                modes.addAll(evaluator.evaluate(way.tags));
            }
            if (modes.isEmpty()) {
                continue;
            }
            Set<PermittedMode> backwardModes = EnumSet.copyOf(modes);
            if ("yes".equals(way.tags.get("oneway"))) {
                backwardModes.removeAll(ONEWAY_MODES);
            }
            double speed = maxSpeed(way.tags.get("maxspeed"));
            for (int i = 1; i < way.nodeIds.size(); i++) {
                OsmNode from = osmNodes.get(way.nodeIds.get(i - 1));
                OsmNode to = osmNodes.get(way.nodeIds.get(i));
                if (from == null || to == null) {
                    continue;
                }
                nodes.putIfAbsent(from.id, new GraphNode(from.id, from.lat, from.lon));
                nodes.putIfAbsent(to.id, new GraphNode(to.id, to.lat, to.lon));
                double length = distanceInMetres(from.lat, from.lon, to.lat, to.lon);
                edges.add(new GraphEdge(from.id, to.id, speed, length, modes));
                if (!backwardModes.isEmpty()) {
                    edges.add(new GraphEdge(to.id, from.id, speed, length, backwardModes));
                }
            }
        }
        return new Graph<>(nodes.values(), edges);
    }

    private double maxSpeed(String maxspeed) {
        try {
            return maxspeed == null ? defaultMaxSpeedInKmph : Double.parseDouble(maxspeed.trim());
        } catch (NumberFormatException e) {
            return defaultMaxSpeedInKmph;
        }
    }

    /** Haversine distance on a sphere of the Earth's mean radius. */
    public static double distanceInMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}