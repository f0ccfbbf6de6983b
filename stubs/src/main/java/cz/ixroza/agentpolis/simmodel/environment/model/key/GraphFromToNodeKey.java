/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.key;

import java.io.Serializable;
import java.util.Objects;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

public class GraphFromToNodeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final GraphType graphType;

    private final long fromNodeId;

    private final long toNodeId;

    public GraphFromToNodeKey(GraphType graphType, long fromNodeId, long toNodeId) {
        this.graphType = graphType;
        this.fromNodeId = fromNodeId;
        this.toNodeId = toNodeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraphFromToNodeKey)) {
            return false;
        }
        GraphFromToNodeKey other = (GraphFromToNodeKey) o;
        return graphType.equals(other.graphType) && fromNodeId == other.fromNodeId && toNodeId == other.toNodeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(graphType, fromNodeId, toNodeId);
    }
}