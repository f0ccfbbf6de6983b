/*
 * Axis-aligned rectangle tagged with a spatial reference id. It can test whether a coordinate lies
 * inside it and can produce its outline as a closed coordinate ring.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer;

import com.vividsolutions.jts.geom.Coordinate;

public class BoundingBox {

	/**
	 * Unit square from (0,0) to (1,1) with srid 4326.
	 */
	public static final BoundingBox DEFAULT = new BoundingBox(0, 0, 1, 1, 4326);

	public final double minx, miny, maxx, maxy;

	public final int srid;

	public BoundingBox(double minx, double miny, double maxx, double maxy, int srid) {
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
		this.srid = srid;
	}

	/**
	 * Both bounds are inclusive and srid is not checked: with DEFAULT, (1,1) is inside, while
	 * (1.5,0.5) fails the x test.
	 */
	public boolean isInBoundingBox(Coordinate point) {

		double x = point.x;
		double y = point.y;

		if (x < minx || x > maxx) {
			return false;
		}

		if (y < miny || y > maxy) {
			return false;
		}

		return true;

	}

	/**
	 * The corners run min-min, max-min, max-max, min-max, and the first one is repeated last so
	 * the five-point ring is closed.
	 */
	public Coordinate[] toClosedCoordinates() {
		return new Coordinate[] { new Coordinate(minx, miny), new Coordinate(maxx, miny),
				new Coordinate(maxx, maxy), new Coordinate(minx, maxy), new Coordinate(minx, miny) };

	}

	@Override
	public String toString() {
		return "BoundingBox [minx=" + minx + ", miny=" + miny + ", maxx=" + maxx + ", maxy=" + maxy + ", srid=" + srid + "]";
	}

	
	
}
