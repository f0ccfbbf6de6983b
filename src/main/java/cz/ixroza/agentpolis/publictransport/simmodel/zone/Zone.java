/*
 * A zone is one polygon plus the point it was built around. It answers containment and distance
 * queries for plain x and y values and draws random positions inside the polygon, all in the
 * polygon's planar coordinates.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zone;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.publictransport.simmodel.zone.util.RandomPoint;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.util.RandomPointInPolygonUtil;

import java.util.Random;

import org.geotools.factory.GeoTools;
import org.geotools.geometry.jts.JTSFactoryFinder;

public class Zone {

	
	private final Polygon polygon;
	private final Point initPoint;
	
	/**
	 * Protected, so zones are created by code in this package, such as ZoneBuilder.
	 */
	protected Zone(Polygon polygon, Point initPoint){
		this.polygon = polygon;
		this.initPoint = initPoint;
	}
	
	public boolean containsZonePoint(double x, double y){
		
		// JTS contains excludes the boundary, so a point lying exactly on an edge shared by two
		// zones belongs to neither.
		return polygon.contains(transformToPoint(x,y));
	}
	
	public double distanceToInitPoint(ZonePoint zonePoint){
		return distanceToInitPoint(zonePoint.x, zonePoint.y);
	}
	
	public double distanceToInitPoint(double x, double y){
		// Straight-line distance, in the polygon's coordinate units.
		return initPoint.distance(transformToPoint(x,y));
	}
	
	public ZonePoint randomPositionInZone(Random random) {

		RandomPoint randomPoint = RandomPointInPolygonUtil.randomPointInPolygon(polygon, random);
		return new ZonePoint(randomPoint.x, randomPoint.y);
	}
	
	private Point transformToPoint(double x, double y){
		GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory( GeoTools.getDefaultHints() );
		return geometryFactory.createPoint(new Coordinate(x,y));
	}
}
