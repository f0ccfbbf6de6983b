/*
 * Represents one PostGIS database. It opens and closes its connection, gives the SQL that creates
 * the database from the PostGIS template, and creates or drops schemas through that connection.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseServer;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PostgisDatabase extends Database {
	

	private static final Logger logger = Logger.getLogger(PostgisDatabase.class);
	
	public PostgisDatabase(String name, DatabaseServer server, PostgisConnection connection) {
		super(name, server, connection);
	}

	public void connect() throws ClassNotFoundException, SQLException {
		connection.connect();
	}

	public void close() throws SQLException {
		connection.close();
	}

	@Override
	public String getCreateSQL() {
		// The name is inserted as is, and a template named template_postgis must exist on the
		// server for this to succeed.
		return "CREATE DATABASE " + name + " TEMPLATE template_postgis";
	}
	
	public void createSchemaInDB(PostgisSchema schema) throws SQLException{
		connection.executeUpdate(schema.getCreateSQL());		
		logger.debug("Schema: " + schema.getFullName() +  " created");
	}
	
	public void dropSchemeFromDB(PostgisSchema schema) throws SQLException{
		connection.executeUpdate(schema.getDropCascadeSQL());
	}

	/**
	 * Creates the schema on the server before returning it; if the create throws SQLException, no
	 * schema is returned.
	 */
	public PostgisSchema createSchema(String schemaName) throws SQLException {
		PostgisSchema schema = new PostgisSchema(schemaName, this);
		createSchemaInDB(schema);

		return schema;
	}

}
