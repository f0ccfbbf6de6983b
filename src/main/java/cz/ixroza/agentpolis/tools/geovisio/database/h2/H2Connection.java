/*
 * Provides H2 connections with the shared settings-based and explicit-parameter constructors. Here
 * connect and close both throw UnsupportedOperationException, so a usable connection comes from a
 * subclass that overrides them, as the in-memory connection does.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

import java.sql.SQLException;

public class H2Connection extends DatabaseConnection {

	public H2Connection(DatabaseConnectionSettings sett) {
		super(sett);
	}

	public H2Connection(String host, int port, String user, String password, String databaseName) {
		super(host, port, user, password, databaseName);
	}

	@Override
	public void close() throws SQLException {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

	@Override
	public void connect() throws SQLException, ClassNotFoundException {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

}
