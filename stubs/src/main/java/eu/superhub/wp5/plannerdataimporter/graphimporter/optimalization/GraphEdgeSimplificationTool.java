/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.optimalization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.testcases.settings.JourneyPlannerSettings;

/**
 * Removes nodes that only join two neighbours (one way through, or both ways) with edges of the same
 * modes and speed, joining those edges into one; the given nodes are always kept.
 */
public class GraphEdgeSimplificationTool {

    private final Set<Long> keptNodeIds;

    public GraphEdgeSimplificationTool(Set<Long> keptNodeIds) {
        this.keptNodeIds = keptNodeIds;
    }

    public Graph<GraphNode, GraphEdge> simplifyGraph(JourneyPlannerSettings settings, Graph<GraphNode, GraphEdge> graph) {
        Set<GraphEdge> edges = new LinkedHashSet<>(graph.getAllEdges());
        Map<Long, List<GraphEdge>> in = new HashMap<>();
        Map<Long, List<GraphEdge>> out = new HashMap<>();
        for (GraphEdge edge : edges) {
            link(in, out, edge);
        }
        Set<Long> removed = new HashSet<>();
        for (GraphNode node : graph.getAllNodes()) {
            long id = node.getId();
            List<GraphEdge> ins = in.getOrDefault(id, new ArrayList<>());
            List<GraphEdge> outs = out.getOrDefault(id, new ArrayList<>());
            if (keptNodeIds.contains(id) || ins.size() != outs.size() || ins.isEmpty() || ins.size() > 2) {
                continue;
            }
            List<GraphEdge[]> through = new ArrayList<>();
            for (GraphEdge i : ins) {
                for (GraphEdge o : outs) {
                    if (i.getFromNodeId() != o.getToNodeId() && mergeable(i, o, out)) {
                        through.add(new GraphEdge[] {i, o});
                    }
                }
            }
            if (through.size() != ins.size()) {
                continue;
            }
            for (GraphEdge[] pair : through) {
                unlink(in, out, edges, pair[0]);
                unlink(in, out, edges, pair[1]);
                GraphEdge joined = new GraphEdge(pair[0].getFromNodeId(), pair[1].getToNodeId(),
                        pair[0].getAllowedMaxSpeedInKmph(), pair[0].getLengthInMetres() + pair[1].getLengthInMetres(),
                        pair[0].getPermittedModes());
                edges.add(joined);
                link(in, out, joined);
            }
            removed.add(id);
        }
        List<GraphNode> nodes = new ArrayList<>();
        for (GraphNode node : graph.getAllNodes()) {
            if (!removed.contains(node.getId())) {
                nodes.add(node);
            }
        }
        return new Graph<>(nodes, new ArrayList<>(edges));
    }

    private static boolean mergeable(GraphEdge in, GraphEdge out, Map<Long, List<GraphEdge>> outEdges) {
        for (GraphEdge existing : outEdges.getOrDefault(in.getFromNodeId(), new ArrayList<>())) {
            if (existing.getToNodeId() == out.getToNodeId()) {
                return false;
            }
        }
        return in.getPermittedModes().equals(out.getPermittedModes())
                && in.getAllowedMaxSpeedInKmph() == out.getAllowedMaxSpeedInKmph();
    }

    private static void link(Map<Long, List<GraphEdge>> in, Map<Long, List<GraphEdge>> out, GraphEdge edge) {
        in.computeIfAbsent(edge.getToNodeId(), id -> new ArrayList<>()).add(edge);
        out.computeIfAbsent(edge.getFromNodeId(), id -> new ArrayList<>()).add(edge);
    }

    private static void unlink(Map<Long, List<GraphEdge>> in, Map<Long, List<GraphEdge>> out, Set<GraphEdge> edges,
            GraphEdge edge) {
        in.get(edge.getToNodeId()).remove(edge);
        out.get(edge.getFromNodeId()).remove(edge);
        edges.remove(edge);
    }
}