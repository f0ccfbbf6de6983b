/*
 * Turns graph node positions into Voronoi zones, one cell per node. setPointForZone must be called
 * for every node first: it projects the longitude and latitude into the planar system set up in
 * the static block and stores the result by node id. createZonesForPoints then builds one Voronoi
 * diagram over all stored points and gives each node the cell that contains its point.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.zone;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.triangulate.VoronoiDiagramBuilder;
import com.vividsolutions.jts.triangulate.quadedge.QuadEdgeSubdivision;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.geotools.factory.GeoTools;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class ZoneBuilder {

    private static final Logger logger = Logger.getLogger(ZoneBuilder.class);

    /**
     * Projected site for each node id; calling again with the same node id overwrites the earlier
     * point.
     */
    private final Map<Long, Coordinate> coordinateByNodeIds = new HashMap<Long, Coordinate>();

    private static final CoordinateReferenceSystem wgs84 = DefaultGeographicCRS.WGS84;
    /**
     * Target is Web Mercator (EPSG:3857) in metres. Being conformal, it keeps the Voronoi cells below
     * true to the distances on the ground.
     */
    private static CoordinateReferenceSystem cartesianCrs;

    private static final GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(GeoTools
            .getDefaultHints());

    private static MathTransform mathTransform;

    static {
        try {
            cartesianCrs = CRS.decode("EPSG:3857");
            // The last argument asks for a lenient transform, so one is found even without full
            // datum-shift data.
            mathTransform = CRS.findMathTransform(wgs84, cartesianCrs, true);
        } catch (FactoryException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
    }

    public void setPointForZone(long nodeId, double longitude, double latitude) {

        Geometry geometry = null;
        try {
            // GeoTools' default WGS84 is longitude first, so x is longitude and y is latitude,
            // which matches this Coordinate.
            geometry = JTS.transform(geometryFactory.createPoint(new Coordinate(longitude, latitude)),
                    mathTransform);
        } catch (MismatchedDimensionException e) {
            logger.error(e.getLocalizedMessage(), e);
        } catch (TransformException e) {
            logger.error(e.getLocalizedMessage(), e);
            e.printStackTrace();
        }

        coordinateByNodeIds.put(nodeId, geometry.getCoordinate());
    }

    public Map<Long, Zone> createZonesForPoints() {

        Map<Long, Zone> zones = new HashMap<>();

        VoronoiDiagramBuilder voronoiDiagramBuilder = new VoronoiDiagramBuilder();
        // All sites go into one diagram, so each cell covers the ground closer to its own site
        // than to any other node's site.
        voronoiDiagramBuilder.setSites(coordinateByNodeIds.values());

        QuadEdgeSubdivision subdivision = voronoiDiagramBuilder.getSubdivision();

        List<Polygon> polygons = subdivision.getVoronoiCellPolygons(geometryFactory);

        GeometryFactory factory = JTSFactoryFinder.getGeometryFactory(GeoTools.getDefaultHints());

        // For each point create zone (polygon in which point is located).
        for (Map.Entry<Long, Coordinate> coordinateByNodeId : coordinateByNodeIds.entrySet()) {

            long nodeId = coordinateByNodeId.getKey();
            Point point = factory.createPoint(coordinateByNodeId.getValue());

            // Iterate on all created polygons and looking for point on
            // polygon.
            for (Polygon polygon : polygons) {

                // A site lies inside its own cell, so this test finds it. A node whose cell an
                // earlier node already took, such as a second node at the same point, gets no
                // zone.
                if (polygon.contains(point)) {
                    zones.put(nodeId, new Zone(polygon, point));
                    // Removing the matched cell shortens later searches, and the break leaves the
                    // loop before the iterator meets the changed list.
                    polygons.remove(polygon);// One point can be located only
                                             // on one polygon.
                    break;
                }
            }

        }

        return zones;

    }

}
