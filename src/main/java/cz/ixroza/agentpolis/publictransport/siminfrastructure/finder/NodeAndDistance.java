package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

/**
 * A node and its distance in metres from the position it was looked up for.
 */
public class NodeAndDistance {

    public final long nodeId;

    public final double distanceToPosition;

    public NodeAndDistance(long nodeId, double distanceToPosition) {
        this.nodeId = nodeId;
        this.distanceToPosition = distanceToPosition;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NodeAndDistance && ((NodeAndDistance) other).nodeId == nodeId
                && ((NodeAndDistance) other).distanceToPosition == distanceToPosition;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(nodeId) * 31 + Double.hashCode(distanceToPosition);
    }
}
