/*
 * Immutable pair of x and y values, in a zone's planar coordinates.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zone;

public class ZonePoint {

	public final double x;
	public final double y;
	
	public ZonePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	
}
