/*
 * Opens and closes a JDBC connection to a PostgreSQL server. It registers the PostGIS geometry
 * type and the int2vector type on the connection, so their values are read as PostgisGeometry and
 * Int2Vector objects.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.postgresql.jdbc4.Jdbc4Connection;

public class PostgisConnection extends DatabaseConnection {

	private static final Logger logger = Logger.getLogger(PostgisConnection.class);

	public PostgisConnection(String host, int port, String user, String password) {
		this(host, port, user, password, "");
	}

	public PostgisConnection(String host, int port, String user, String password, String databaseName) {
		super(host, port, user, password, databaseName);
	}

	public PostgisConnection(DatabaseConnectionSettings sett) {
		super(sett);
	}

	@Override
	public void connect() throws SQLException, ClassNotFoundException {

		// Calling connect on a connection that is already open does nothing, so it can be called
		// repeatedly.
		if (conn != null && !conn.isClosed()) {
			return;
		}
		String finalUrl = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
		Class.forName("org.postgresql.Driver");
		// The type registrations that follow cast to the driver's Jdbc4Connection, so this
		// connection must be of that class.
		conn = DriverManager.getConnection(finalUrl, user, password);

		((Jdbc4Connection) conn).addDataType("geometry", PostgisGeometry.class);
		((Jdbc4Connection) conn).addDataType("int2vector", Int2Vector.class);
		logger.debug("Connection to postgis created  - host: " + host + ", port: " + port + ", database: "
				+ databaseName);
	}

	@Override
	public void close() throws SQLException {
		// A connection that was never opened is skipped. Closing one that is already closed is a
		// no-op under JDBC.
		if (conn != null) {
			conn.close();
			logger.debug("Connection to postgis closed - host: " + host + ", port: " + port + ", database: "
					+ databaseName);
		}
	}

}
