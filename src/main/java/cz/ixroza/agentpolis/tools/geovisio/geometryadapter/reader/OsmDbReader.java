/*
 * Looks up OSM node positions by numeric id in the nodes table of the configured schema, reading
 * the PostGIS geom column.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

import com.vividsolutions.jts.geom.Coordinate;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisGeometry;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OsmDbReader extends AbstractDbReader {

	public OsmDbReader(DatabaseConnection connection, String schemaName) {
		super(connection, schemaName);
	}

	@Override
	public Coordinate getCoordinate(Object id) throws SQLException, CoordinateNotCreatedException {

		// The id's string form is parsed as a long, so a non-numeric id throws
		// NumberFormatException before any query runs.
		preparedStatement.setObject(1, Long.valueOf(id.toString()));
		ResultSet resultSet = preparedStatement.executeQuery();
		if (!resultSet.next()) {
			throw new CoordinateNotCreatedException(id);
		}

		// The driver must return PostGIS values as PostgisGeometry, otherwise this cast fails.
		PostgisGeometry geometry = (PostgisGeometry) resultSet.getObject("geom");

		// JTS getCoordinate returns one vertex of the geometry; for a point node that is the point
		// itself.
		return geometry.getGeometry().getCoordinate();
	}

	@Override
	protected String getPreparedSelectSQL() {
		return "SELECT * FROM " + schemaName + ".nodes WHERE id= ? ";
	}

}
