/*
 * Builds a polygon from an object's list of node ids: the POLYGON_NODES attribute source yields a
 * Long array, a CoordinateReader turns each id into a coordinate, and those coordinates form the
 * outer ring in the same order.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateNotCreatedException;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateReader;

import java.sql.SQLException;
import java.util.Map;

public class IdPolygonAdapter implements GeometryAdapter<Polygon> {

    private GeometryFactory geometryFactory;

    private CoordinateReader coordinateReader;

    public IdPolygonAdapter(int srid, CoordinateReader coordinateReader) {
        this.coordinateReader = coordinateReader;
        this.geometryFactory = new GeometryFactory(new PrecisionModel(), srid);
    }

    @Override
    public Polygon createGeometry(Object value, Map<SpatialFieldType, AttributeSource> geomIdFields)
            throws IllegalArgumentException, ReflectiveOperationException, SQLException, GeometryNotCreatedException {
        AttributeSource nodes = geomIdFields.get(SpatialFieldTypeEnum.POLYGON_NODES);
        // The value read must be a Long[]; any other type fails with ClassCastException.
        Long[] nodesIds = (Long[]) nodes.getValue(value);
        // JTS only accepts a closed ring, and a non-empty one needs at least four points, so the
        // first and last ids must resolve to the same coordinate, e.g. a triangle given as ids 7,
        // 8, 9, 7.
        return geometryFactory.createPolygon(geometryFactory.createLinearRing(getCoordinates(nodesIds)), null);
    }

    private Coordinate[] getCoordinates(Long[] ids) throws SQLException, GeometryNotCreatedException {
        Coordinate[] coordinates = new Coordinate[ids.length];
        try {
            // Lookups stop at the first id that cannot be resolved, and that failure is rethrown
            // as GeometryNotCreatedException.
            for (int i = 0; i < ids.length; i++) {
                coordinates[i] = coordinateReader.getCoordinate(ids[i]);
            }
        } catch (CoordinateNotCreatedException e) {
            throw new GeometryNotCreatedException(e);
        }

        return coordinates;
    }

    @Override
    public void closeConnections() throws SQLException {
        // The lifecycle calls just close and connect the reader.
        coordinateReader.close();
    }

    @Override
    public void openConnections() throws ClassNotFoundException, SQLException {
        coordinateReader.connect();
    }

}
