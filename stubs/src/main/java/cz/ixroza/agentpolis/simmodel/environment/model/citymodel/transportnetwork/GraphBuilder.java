/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;

public class GraphBuilder<TNode extends Node, TEdge extends Edge> {

    private final Map<Long, TNode> nodes = new LinkedHashMap<>();

    private final List<TEdge> edges = new ArrayList<>();

    public void addNode(TNode node) {
        nodes.put(node.getId(), node);
    }

    public void addEdge(TEdge edge) {
        edges.add(edge);
    }

    public Graph<TNode, TEdge> createGraph() {
        return new Graph<>(nodes, edges);
    }
}