/*
 * Contract for turning a source object into a JTS geometry, using a map from spatial field roles
 * to attribute sources that read ids from it; openConnections and closeConnections bracket any
 * resources an implementation holds.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;

import java.sql.SQLException;
import java.util.Map;

public interface GeometryAdapter<T extends Geometry> {

    public T createGeometry(Object value, Map<SpatialFieldType, AttributeSource> geomIdFields)
            throws IllegalArgumentException, ReflectiveOperationException, SQLException, GeometryNotCreatedException;

    public void closeConnections() throws SQLException;

    public void openConnections() throws ClassNotFoundException, SQLException;

}
