/*
 * Looks up GTFS stop positions by stop id in the gtfs_stops table of the configured schema.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

import com.vividsolutions.jts.geom.Coordinate;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GtfsDbReader extends AbstractDbReader {

	public GtfsDbReader(DatabaseConnection connection, String schemaName) {
		super(connection, schemaName);
	}

	@Override
	public Coordinate getCoordinate(Object id) throws SQLException, CoordinateNotCreatedException {

		// The id is bound by its string form, so any object whose toString equals a stop_id
		// matches.
		preparedStatement.setObject(1, id.toString());
		ResultSet resultSet = preparedStatement.executeQuery();
		// No row means the stop is unknown; if several rows match, only the first is read.
		if (!resultSet.next()) {
			throw new CoordinateNotCreatedException(id);
		}

		double lat = resultSet.getDouble("stop_lat");
		double lon = resultSet.getDouble("stop_lon");

		// JTS takes x then y, so longitude goes first: stop_lat 50.08 and stop_lon 14.42 give
		// Coordinate(14.42, 50.08).
		return new Coordinate(lon, lat);
	}

	@Override
	protected String getPreparedSelectSQL() {
		return "SELECT * FROM " + schemaName + ".gtfs_stops WHERE stop_id= ? ";
	}

}
