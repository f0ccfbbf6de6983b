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

public class Graph<TNode extends GraphNode, TEdge extends GraphEdge> {

    private final Map<Long, TNode> nodes = new LinkedHashMap<>();

    private final List<TEdge> edges;

    public Graph(Collection<TNode> nodes, List<TEdge> edges) {
        for (TNode node : nodes) {
            this.nodes.put(node.getId(), node);
        }
        this.edges = new ArrayList<>(edges);
    }

    public Collection<TNode> getAllNodes() {
        return nodes.values();
    }

    public Collection<TEdge> getAllEdges() {
        return edges;
    }

    public TNode getNodeByNodeId(long nodeId) {
        return nodes.get(nodeId);
    }
}