/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets;

import java.io.Serializable;

public class Edge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long fromNodeId;

    private final long toNodeId;

    private final double lengthInMeters;

    public Edge(long fromNodeId, long toNodeId, double lengthInMeters) {
        this.fromNodeId = fromNodeId;
        this.toNodeId = toNodeId;
        this.lengthInMeters = lengthInMeters;
    }

    public long getFromNodeId() {
        return fromNodeId;
    }

    public long getToNodeId() {
        return toNodeId;
    }

    public double getLengthInMeters() {
        return lengthInMeters;
    }
}