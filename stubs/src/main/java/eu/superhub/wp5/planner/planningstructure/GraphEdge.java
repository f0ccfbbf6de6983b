/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.planner.planningstructure;

import java.util.Set;

public class GraphEdge {

    private final long fromNodeId;

    private final long toNodeId;

    private final double allowedMaxSpeedInKmph;

    private final double lengthInMetres;

    private final Set<PermittedMode> permittedModes;

    public GraphEdge(long fromNodeId, long toNodeId, double allowedMaxSpeedInKmph, double lengthInMetres,
            Set<PermittedMode> permittedModes) {
        this.fromNodeId = fromNodeId;
        this.toNodeId = toNodeId;
        this.allowedMaxSpeedInKmph = allowedMaxSpeedInKmph;
        this.lengthInMetres = lengthInMetres;
        this.permittedModes = permittedModes;
    }

    public long getFromNodeId() {
        return fromNodeId;
    }

    public long getToNodeId() {
        return toNodeId;
    }

    public double getAllowedMaxSpeedInKmph() {
        return allowedMaxSpeedInKmph;
    }

    public double getLengthInMetres() {
        return lengthInMetres;
    }

    public Set<PermittedMode> getPermittedModes() {
        return permittedModes;
    }
}