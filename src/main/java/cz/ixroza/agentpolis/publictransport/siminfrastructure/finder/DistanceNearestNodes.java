package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import java.util.Set;

/**
 * The nodes near the origin and the nodes near the destination of a journey.
 */
public class DistanceNearestNodes {

    public final Set<NodeAndDistance> nearestOrgNodes;

    public final Set<NodeAndDistance> nearestDestNodes;

    public DistanceNearestNodes(Set<NodeAndDistance> nearestOrgNodes, Set<NodeAndDistance> nearestDestNodes) {
        this.nearestOrgNodes = nearestOrgNodes;
        this.nearestDestNodes = nearestDestNodes;
    }
}
