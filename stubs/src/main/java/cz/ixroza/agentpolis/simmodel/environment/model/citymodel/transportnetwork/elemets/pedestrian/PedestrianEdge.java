/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;

public class PedestrianEdge extends Edge {

    private static final long serialVersionUID = 1L;

    public PedestrianEdge(long fromNodeId, long toNodeId, double lengthInMeters) {
        super(fromNodeId, toNodeId, lengthInMeters);
    }
}