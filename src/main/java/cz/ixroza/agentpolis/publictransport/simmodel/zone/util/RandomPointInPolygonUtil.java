package cz.ixroza.agentpolis.publictransport.simmodel.zone.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import java.util.Random;

import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Picks a point inside a polygon by cutting it with one random axis-parallel line across its
 * bounding box.
 */
public class RandomPointInPolygonUtil {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    private RandomPointInPolygonUtil() {

    }

    public static RandomPoint randomPointInPolygon(Polygon polygon, Random random) {

        //find min max x and y coordinate in polygon
        MinMaxOfPolygon minMaxOfPolygon = findMinMaxOfPolygon(polygon);

        // True cuts with a vertical line at a random x; false cuts with a horizontal line at a
        // random y.
        boolean selectedX = random.nextBoolean();

        double r1X, r1Y, r2X, r2Y;

        if (selectedX) {
            // select r1 and r2 x coordinate
            r1X = r2X = randomPointFromInterval(minMaxOfPolygon.minX, minMaxOfPolygon.maxX, random);
            // select minimum and maximum y coordinate for r1 and r2 respectively
            r1Y = minMaxOfPolygon.minY;
            r2Y = minMaxOfPolygon.maxY;

        } else {
            // select r1 and r2 y coordinate
            r1Y = r2Y = randomPointFromInterval(minMaxOfPolygon.minY, minMaxOfPolygon.maxY, random);
            // select minimum and maximum x coordinate for r1 and r2 respectively
            r1X = minMaxOfPolygon.minX;
            r2X = minMaxOfPolygon.maxX;
        }

        // create line that is defined by r1 and r2
        Coordinate r1Coordinate = new Coordinate(r1X, r1Y);
        Coordinate r2Coordinate = new Coordinate(r2X, r2Y);
        LineString rLine = FACTORY.createLineString(new Coordinate[]{r1Coordinate, r2Coordinate});

        // the line rLine may intersect polygon in more than one part -> select one line
        Geometry lines = polygon.intersection(rLine);

        // Each intersection part has the same chance, whatever its length. An empty intersection
        // has zero parts, and nextInt then throws IllegalArgumentException.
        int indSelectedLine = random.nextInt(lines.getNumGeometries());

        Geometry line = lines.getGeometryN(indSelectedLine);

        Coordinate[] lineEndPoints = line.getCoordinates();

        // now randomly choose coordinate that is inside the line
        double rX, rY;

        if (selectedX) {
            // A vertical cut keeps x fixed, so only y is sampled between the part's first two
            // coordinates.
            rX = lineEndPoints[0].x;
            // The endpoint order of a part is not fixed, so the helper orders the bounds first.
            rY = randomPointFromIntervalSelectMinMax(lineEndPoints[0].y, lineEndPoints[1].y, random);

        } else {
            rX = randomPointFromIntervalSelectMinMax(lineEndPoints[0].x, lineEndPoints[1].x, random);
            rY = lineEndPoints[0].y;
        }

        return new RandomPoint(rX, rY);

    }

    private static double randomPointFromIntervalSelectMinMax(double value1, double value2, Random random) {

        double minValue = min(value1, value2);
        double maxValue = max(value1, value2);

        return randomPointFromInterval(minValue, maxValue, random);
    }

    /**
     * Returns a value in [minValue, maxValue). For example, 2 and 6 with nextDouble 0.25 give 3.0.
     * Equal bounds always return minValue.
     */
    private static double randomPointFromInterval(double minValue, double maxValue, Random random) {
        // now generate one value that is between minValue and maxValue
        double interval = maxValue - minValue;

        // sample from interval [minValue, maxValue)
        return random.nextDouble() * interval + minValue;
    }

    private static MinMaxOfPolygon findMinMaxOfPolygon(Polygon polygon) {
        // Hole rings are included, but they lie inside the shell, so the box matches the shell's.
        // An empty polygon has no coordinates, and boundary[0] then throws.
        Coordinate[] boundary = polygon.getBoundary().getCoordinates();

        Coordinate point = boundary[0];

        double minX = point.x;
        double minY = point.y;
        double maxX = point.x;
        double maxY = point.y;

        for (int i = 1; i < boundary.length; i++) {
            point = boundary[i];

            minX = min(minX, point.x);
            minY = min(minY, point.y);
            maxX = max(maxX, point.x);
            maxY = max(maxY, point.y);
        }

        return new MinMaxOfPolygon(minX, maxX, minY, maxY);
    }

    private static class MinMaxOfPolygon {

        public final double minX;
        public final double maxX;
        public final double minY;
        public final double maxY;

        public MinMaxOfPolygon(double minX, double maxX, double minY, double maxY) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }
    }

}
