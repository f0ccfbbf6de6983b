/*
 * Opens an in-memory H2 database named from the settings, in PostgreSQL compatibility mode,
 * through the JDBC driver manager, and closes that JDBC connection on request.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.h2.engine.Constants;

public class H2InMemoryConnection extends H2Connection {

	public H2InMemoryConnection(DatabaseConnectionSettings sett) {
		super(sett);
	}

	public H2InMemoryConnection(String host, int port, String user, String password, String databaseName) {
		super(host, port, user, password, databaseName);
	}
	
	private static final Logger logger = Logger.getLogger(H2InMemoryConnection.class);
	
	@Override
	public void connect() throws SQLException, ClassNotFoundException {
		// Repeated calls keep the open connection instead of opening a new one.
		if (conn != null && !conn.isClosed()) {
			return;
		}
		
		// For example a database name geo gives jdbc:h2:mem:geo;MODE=PostgreSQL.
		String finalUrl = "jdbc:h2:mem:" + databaseName + ";MODE=PostgreSQL";
		
		// Loading the driver class registers it with DriverManager before the connection is
		// requested.
		Class.forName("org.h2.Driver");
		conn = DriverManager.getConnection(finalUrl, user, password);
		
		logger.debug(String.format("Connection to in-memory H2 created (version %s)",  Constants.getFullVersion()));
	}
	
	@Override
	public void close() throws SQLException {
		// Closing before any connect does nothing; conn keeps its closed object, so a later
		// connect sees it as closed and opens a new connection.
		if (conn != null) {
			conn.close();
			logger.debug("Connection to in-memory H2 (" + databaseName + ") closed.");

		}
	}

}
