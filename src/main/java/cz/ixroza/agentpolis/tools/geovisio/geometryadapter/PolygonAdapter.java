/*
 * Turns a source object into a JTS Polygon by reading the attribute registered under the POLYGON
 * spatial field type and casting its value; no connections are held, so the open and close hooks
 * do nothing.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;

import java.sql.SQLException;
import java.util.Map;

public class PolygonAdapter implements GeometryAdapter<Polygon> {

	@Override
	public Polygon createGeometry(Object source, Map<SpatialFieldType, AttributeSource> spatialFields) throws IllegalArgumentException,
			ReflectiveOperationException, SQLException,  GeometryNotCreatedException {

		AttributeSource nodes = spatialFields.get(SpatialFieldTypeEnum.POLYGON);
		System.out.println(source);
		// If no POLYGON entry was registered, nodes is null and this throws NullPointerException;
		// a value that is not a Polygon throws ClassCastException.
		return (Polygon) nodes.getValue(source);
	}

	@Override
	public void closeConnections() throws SQLException {
	}

	@Override
	public void openConnections() throws ClassNotFoundException, SQLException {
	}
}
