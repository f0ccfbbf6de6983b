package cz.ixroza.agentpolis.publictransport.simmodel.zones;

/**
 * Position abstraction so Point class is not exposed
 */
public class ZonePoint {

    /**
     * The coordinates are in the same space as the zone's polygon.
     */
    public final double x;
    public final double y;

    public ZonePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
