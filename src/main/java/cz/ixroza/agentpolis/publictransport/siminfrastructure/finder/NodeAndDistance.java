package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

/**
 * A node and its distance in metres from the position it was looked up for.
 */
public class NodeAndDistance {

    public final long nodeId;

    public final double distanceBetweenComperPosition;

    public NodeAndDistance(long nodeId, double distanceBetweenComperPosition) {
        this.nodeId = nodeId;
        this.distanceBetweenComperPosition = distanceBetweenComperPosition;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NodeAndDistance && ((NodeAndDistance) other).nodeId == nodeId
                && ((NodeAndDistance) other).distanceBetweenComperPosition == distanceBetweenComperPosition;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(nodeId) * 31 + Double.hashCode(distanceBetweenComperPosition);
    }
}
