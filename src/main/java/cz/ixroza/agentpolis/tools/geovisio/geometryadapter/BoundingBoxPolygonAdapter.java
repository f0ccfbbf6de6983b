/*
 * Turns a fixed bounding box into a polygon and ignores the object and field map it is given, so
 * every call yields the same rectangle.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;

import java.sql.SQLException;
import java.util.Map;

public class BoundingBoxPolygonAdapter implements GeometryAdapter<Polygon> {

    private BoundingBox boundingBox;

    private GeometryFactory geometryFactory;

    public BoundingBoxPolygonAdapter(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        // The box's SRID is stamped on every polygon built here.
        this.geometryFactory = new GeometryFactory(new PrecisionModel(), this.boundingBox.srid);
    }

    @Override
    public Polygon createGeometry(Object value, Map<SpatialFieldType, AttributeSource> geomIdFields)
            throws IllegalArgumentException, IllegalAccessException, SQLException {
        // A linear ring must be closed, hence the closed coordinate list; the null argument means
        // the polygon has no holes.
        return geometryFactory.createPolygon(
                geometryFactory.createLinearRing(boundingBox.toClosedCoordinates()),
                null);
    }

    /**
     * No connections are held, so both lifecycle methods do nothing.
     */
    @Override
    public void closeConnections() throws SQLException {

    }

    @Override
    public void openConnections() throws ClassNotFoundException, SQLException {

    }
}
