/*
 * Creates a PostGIS schema on the server and returns it with its database connection open. The
 * database and schema objects come from one shared component factory. The connection is opened
 * first, then the schema is optionally dropped, then it is created.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

import java.sql.SQLException;

public class PostgisSchemaFactory {

	private static DatabaseComponentFactory factory = new PostgisComponentFactory();

	public static PostgisSchema createSchemaAndConnect(DatabaseConnectionSettings dbSettings,
			boolean deleteIfAlreadyExists) throws ClassNotFoundException, SQLException {
		// The schema name is taken from the settings.
		return createSchemaAndConnect(dbSettings.getSchemaName(), dbSettings, deleteIfAlreadyExists);
	}

	public static PostgisSchema createSchemaAndConnect(String schemaName, DatabaseConnectionSettings dbSettings,
			boolean deleteIfAlreadyExists) throws ClassNotFoundException, SQLException {
		Database database = factory.createDatabase(dbSettings);
		DatabaseSchema schema = factory.createSchema(schemaName, database);
		DatabaseConnection connection = database.getConnection();
		connection.connect();
		if (deleteIfAlreadyExists) {
			try {
				// Drop failures, such as a schema that does not exist yet, are ignored.
				connection.cascadeDropComponentFromDatabase(schema);
			} catch (SQLException e) {
				// schema doesn't yet exist in database
			}
		}
		try {
			connection.createComponent(schema);
		} catch (SQLException e) {
			// A failed create closes the connection before the error is rethrown, so the caller
			// gets no open connection back.
			connection.close();
			throw e;
		}
		return (PostgisSchema) schema;
	}
}
