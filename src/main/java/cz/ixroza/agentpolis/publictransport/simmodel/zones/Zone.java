/*
 * Wraps a polygon and an initial point. It tests whether x,y coordinates fall inside the polygon,
 * measures their distance from the initial point, and draws random positions inside the polygon
 * through RandomPointInPolygonUtil. Each call turns raw doubles into a point with a GeoTools
 * geometry factory.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zones;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.publictransport.simmodel.zone.util.RandomPoint;
import cz.ixroza.agentpolis.publictransport.simmodel.zones.util.RandomPointInPolygonUtil;

import java.util.Random;

import org.geotools.factory.GeoTools;
import org.geotools.geometry.jts.JTSFactoryFinder;

public class Zone {

    private final Polygon polygon;
    private final Point initPoint;

    protected Zone(Polygon polygon, Point initPoint) {
        this.polygon = polygon;
        this.initPoint = initPoint;
    }

    /**
     * JTS contains is strict, so a point lying exactly on the polygon's boundary returns false.
     */
    public boolean containsZonePoint(double x, double y) {
        return polygon.contains(transformToPoint(x, y));
    }

    public double distanceToInitPoint(ZonePoint zonePoint) {
        return distanceToInitPoint(zonePoint.x, zonePoint.y);
    }

    /**
     * The distance is planar, in the units of the stored coordinates, and no reprojection happens
     * here.
     */
    public double distanceToInitPoint(double x, double y) {
        return initPoint.distance(transformToPoint(x, y));
    }

    public ZonePoint randomPositionInZone(Random random) {
        RandomPoint randomPoint = RandomPointInPolygonUtil.randomPointInPolygon(polygon, random);
        return new ZonePoint(randomPoint.x, randomPoint.y);
    }

    private Point transformToPoint(double x, double y) {
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(GeoTools.getDefaultHints());
        return geometryFactory.createPoint(new Coordinate(x, y));
    }
}
