/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.graphcommon.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;

/**
 * Collects nodes (one per id) and edges (the first one per from and to node); an edge with an end
 * that is not a node is dropped.
 */
public class GraphBuilder<TNode extends GraphNode, TEdge extends GraphEdge> {

    private final Map<Long, TNode> nodes = new LinkedHashMap<>();

    private final Map<String, TEdge> edges = new LinkedHashMap<>();

    public void addNodes(Collection<TNode> nodes) {
        for (TNode node : nodes) {
            this.nodes.putIfAbsent(node.getId(), node);
        }
    }

    public void addEdges(Collection<TEdge> edges) {
        for (TEdge edge : edges) {
            this.edges.putIfAbsent(edge.getFromNodeId() + ">" + edge.getToNodeId(), edge);
        }
    }

    public Graph<TNode, TEdge> createGraph() {
        List<TEdge> connected = new ArrayList<>();
        for (TEdge edge : edges.values()) {
            if (nodes.containsKey(edge.getFromNodeId()) && nodes.containsKey(edge.getToNodeId())) {
                connected.add(edge);
            }
        }
        return new Graph<>(nodes.values(), connected);
    }
}