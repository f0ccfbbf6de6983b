/*
 * Server-level object whose connection is not bound to one database; it creates and drops PostGIS
 * databases by running their SQL on that connection.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseServer;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

import java.sql.SQLException;

public class PostgisServer extends DatabaseServer {

	public PostgisServer(DatabaseConnectionSettings dbSettings, PostgisConnection connection) {
		super(dbSettings, connection);
	}
	
	/**
	 * PostgreSQL refuses CREATE DATABASE inside a transaction block, so the server connection must
	 * be in auto-commit mode.
	 */
	public void createDatabase(PostgisDatabase database) throws SQLException{
		connection.executeUpdate(database.getCreateSQL());
	}

	public void dropDatabase(PostgisDatabase database) throws SQLException{
		connection.executeUpdate(database.getDropSQL());
	}
	
}
