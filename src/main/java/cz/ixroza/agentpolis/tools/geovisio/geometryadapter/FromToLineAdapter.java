/*
 * Builds a two-point line for an object by reading its from and to node ids through attribute
 * sources, then resolving each id to a coordinate with a CoordinateReader. openConnections and
 * closeConnections simply connect and close that reader.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.PrecisionModel;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateNotCreatedException;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateReader;

import java.sql.SQLException;
import java.util.Map;

public class FromToLineAdapter implements GeometryAdapter<LineString> {

    private GeometryFactory geometryFactory;

    /**
     * These roles are the keys looked up in the field map passed to createGeometry.
     */
    private SpatialFieldType fromIdType = SpatialFieldTypeEnum.FROM_NODE;
    private SpatialFieldType toIdType = SpatialFieldTypeEnum.TO_NODE;

    private CoordinateReader coordinateReader;

    /**
     * Geometries get the given SRID; the reader is only stored here, not connected.
     */
    public FromToLineAdapter(int srid, CoordinateReader coordinateReader) throws ClassNotFoundException, SQLException {
        this.coordinateReader = coordinateReader;
        this.geometryFactory = new GeometryFactory(new PrecisionModel(), srid);
    }

    @Override
    public LineString createGeometry(Object value, Map<SpatialFieldType, AttributeSource> geomIdFields)
            throws IllegalArgumentException, SQLException, ReflectiveOperationException, GeometryNotCreatedException {
        // The map must hold both a FROM_NODE and a TO_NODE source; a missing one gives null, which
        // is then dereferenced.
        AttributeSource fromSource = geomIdFields.get(fromIdType);
        AttributeSource toSource = geomIdFields.get(toIdType);
        Object from = fromSource.getValue(value);
        Object to = toSource.getValue(value);
        return geometryFactory.createLineString(getCoordinates(from, to));
    }

    private Coordinate[] getCoordinates(Object fromId, Object toId) throws SQLException, GeometryNotCreatedException {
        Coordinate from = null;
        Coordinate to = null;

        try {

            // The from id is resolved first, so if it fails the to id is never looked up; either
            // failure is rethrown wrapped in GeometryNotCreatedException.
            from = coordinateReader.getCoordinate(fromId);
            to = coordinateReader.getCoordinate(toId);
        } catch (CoordinateNotCreatedException e) {
            throw new GeometryNotCreatedException(e);
        }

        // Start point then end point, giving a line from the from node to the to node.
        return new Coordinate[] {from, to};
    }

    @Override
    public void closeConnections() throws SQLException {
        coordinateReader.close();
    }

    @Override
    public void openConnections() throws ClassNotFoundException, SQLException {
        coordinateReader.connect();
    }
}
