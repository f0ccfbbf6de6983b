/*
 * Builds a point for an object by reading one node id through the attribute source registered
 * under its role and resolving that id with a CoordinateReader; the lifecycle methods connect and
 * close the reader.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateNotCreatedException;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateReader;

import java.sql.SQLException;
import java.util.Map;

public class PointAdapter implements GeometryAdapter<Point> {

    private GeometryFactory geometryFactory;
    /**
     * Role key looked up in the field map; it is SINGLE_NODE unless the three-argument constructor
     * sets another.
     */
    private SpatialFieldType singleNodeIdType;

    private CoordinateReader coordinateReader;

    public PointAdapter(int srid, CoordinateReader coordinateReader) {
        this(srid, coordinateReader, SpatialFieldTypeEnum.SINGLE_NODE);
    }

    public PointAdapter(int srid, CoordinateReader coordinateReader, SpatialFieldType spatialFieldType) {
        this.singleNodeIdType = spatialFieldType;
        this.coordinateReader = coordinateReader;
        // The SRID given here is set on every point produced.
        this.geometryFactory = new GeometryFactory(new PrecisionModel(), srid);
    }

    @Override
    public Point createGeometry(Object value, Map<SpatialFieldType, AttributeSource> geomIdFields)
            throws IllegalArgumentException, SQLException, ReflectiveOperationException, GeometryNotCreatedException {
        // A role missing from the map gives a null source, which is then dereferenced.
        AttributeSource node = geomIdFields.get(singleNodeIdType);
        Object nodeId = node.getValue(value);

        try {
            // A failed lookup surfaces as GeometryNotCreatedException, with the reader's exception
            // as its cause.
            return geometryFactory.createPoint(coordinateReader.getCoordinate(nodeId));
        } catch (CoordinateNotCreatedException e) {
            throw new GeometryNotCreatedException(e);
        }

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
