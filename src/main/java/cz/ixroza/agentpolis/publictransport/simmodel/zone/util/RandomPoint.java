package cz.ixroza.agentpolis.publictransport.simmodel.zone.util;

/**
 * A point picked inside a zone polygon, in the polygon's coordinates.
 */
public class RandomPoint {

    public final double x;

    public final double y;

    public RandomPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
