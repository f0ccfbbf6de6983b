/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import java.util.Map;

/** An attractor model that also knows the nearest attractor of every node. */
public abstract class NodeMappedAttractorModel extends AttractorModel {

    private static final long serialVersionUID = 1L;

    private final Map<Long, Long> nodeToAttractor;

    protected NodeMappedAttractorModel(Map<Long, Attractor> attractors, Map<Long, Long> nodeToAttractor) {
        super(attractors);
        this.nodeToAttractor = nodeToAttractor;
    }

    /** The nearest attractor of the node, or null. */
    public Attractor getNearestAttractor(long nodeId) {
        Long attractorId = nodeToAttractor.get(nodeId);
        return attractorId == null ? null : getAttractors().get(attractorId);
    }
}