/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;

/** Nodes by id and the edges leaving each node. */
public class Graph<TNode extends Node, TEdge extends Edge> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, TNode> nodes;

    private final Map<Long, List<TEdge>> outEdges = new LinkedHashMap<>();

    Graph(Map<Long, TNode> nodes, List<TEdge> edges) {
        this.nodes = nodes;
        for (TEdge edge : edges) {
            outEdges.computeIfAbsent(edge.getFromNodeId(), id -> new ArrayList<>()).add(edge);
        }
    }

    public TNode getNodeByNodeId(long nodeId) {
        return nodes.get(nodeId);
    }

    public Collection<TNode> getAllNodes() {
        return nodes.values();
    }

    public List<TEdge> getOutEdges(long nodeId) {
        return outEdges.getOrDefault(nodeId, new ArrayList<TEdge>());
    }

    public List<TEdge> getAllEdges() {
        List<TEdge> edges = new ArrayList<>();
        outEdges.values().forEach(edges::addAll);
        return edges;
    }
}