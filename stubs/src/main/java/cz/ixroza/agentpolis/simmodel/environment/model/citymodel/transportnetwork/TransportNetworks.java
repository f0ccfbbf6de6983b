/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork;

import java.util.Map;

/** The graph of each graph type. */
public class TransportNetworks {

    private final Map<GraphType, Graph<?, ?>> graphs;

    public TransportNetworks(Map<GraphType, Graph<?, ?>> graphs) {
        this.graphs = graphs;
    }

    public Graph<?, ?> getGraph(GraphType graphType) {
        return graphs.get(graphType);
    }
}