/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;

public class PedestrianNetwork {

    private final Graph<PedestrianNode, PedestrianEdge> network;

    public PedestrianNetwork(Graph<PedestrianNode, PedestrianEdge> network) {
        this.network = network;
    }

    public Graph<PedestrianNode, PedestrianEdge> getNetwork() {
        return network;
    }
}