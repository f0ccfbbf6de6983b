package cz.ixroza.agentpolis.publictransport.simmodel.zones;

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

/**
 * class for building zones of node ids
 */
public class ZoneBuilder {

    private static final Logger logger = Logger.getLogger(ZoneBuilder.class);

    private final Map<Long, Coordinate> coordinateByNodeIds = new HashMap<>();

    private final static CoordinateReferenceSystem wgs84 = DefaultGeographicCRS.WGS84;
    /**
     * Web Mercator (EPSG:3857) in metres: conformal, so the Voronoi cells keep to the distances on
     * the ground.
     */
    private static CoordinateReferenceSystem cartesianCrs;

    private final static GeometryFactory geometryFactory = JTSFactoryFinder
            .getGeometryFactory(GeoTools.getDefaultHints());

    /**
     * This stays null if the lookup fails, because the error is only logged.
     */
    private static MathTransform mathTransform;

    static {
        try {
            cartesianCrs = CRS.decode("EPSG:3857");
            // Passing true (lenient) lets a transform be found even when datum shift parameters
            // are unavailable.
            mathTransform = CRS.findMathTransform(wgs84, cartesianCrs, true);
        } catch (FactoryException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * @param nodeId    key
     * @param longitude coordinate
     * @param latitude  coordinate
     */
    public void setPointForZone(long nodeId, double longitude, double latitude) {

        Point point = null;
        Geometry geometry = null;

        try {
            point = geometryFactory.createPoint(new Coordinate(longitude, latitude));
            // Converts WGS84 longitude/latitude into Web Mercator x and y, which the zones are built
            // from.
            geometry = JTS.transform(point, mathTransform);
        } catch (MismatchedDimensionException e) {
            logger.error(e.getLocalizedMessage(), e);
        } catch (TransformException e) {
            logger.error(e.getLocalizedMessage(), e);
            e.printStackTrace();
        }


        // A repeated node id replaces the coordinate stored earlier.
        coordinateByNodeIds.put(nodeId, geometry.getCoordinate());
    }

    /**
     * create zone for every node that was stored by setPointForZone method
     *
     * @return map with key and zone
     */
    public Map<Long, Zone> createZonesForPoints() {

        Map<Long, Zone> zones = new HashMap<>();

        // create zone for stations
        VoronoiDiagramBuilder voronoiDiagramBuilder = new VoronoiDiagramBuilder();
        // Sites are passed without their ids, so each cell is matched back to its node by
        // containment below.
        voronoiDiagramBuilder.setSites(coordinateByNodeIds.values());
        QuadEdgeSubdivision subdivision = voronoiDiagramBuilder.getSubdivision();
        List<Polygon> polygons = subdivision.getVoronoiCellPolygons(geometryFactory);

        GeometryFactory factory = JTSFactoryFinder.getGeometryFactory(GeoTools.getDefaultHints());

        for (Map.Entry<Long, Coordinate> coordinateByNodeId : coordinateByNodeIds.entrySet()) {

            long nodeId = coordinateByNodeId.getKey();
            Point point = factory.createPoint(coordinateByNodeId.getValue());

            // find zone that contains the node
            for (Polygon polygon : polygons) {

                // A node whose point lies in no cell gets no zone and is missing from the result.
                if (polygon.contains(point)) {
                    zones.put(nodeId, new Zone(polygon, point));
                    // Each cell goes to one node only. The break leaves the loop before the
                    // iterator is used again after the removal.
                    polygons.remove(polygon);
                    break;
                }
            }
        }

        return zones;
    }
}
