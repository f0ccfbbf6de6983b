/*
 * Root H2 database component, built from a name and an H2 connection with no superior component.
 * Creating it is a no-op because H2 makes the database on connection. Every create and drop SQL
 * getter throws UnsupportedOperationException, so generic code must not request such SQL for H2.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.Database;

import java.sql.SQLException;

public class H2Database extends Database{

	protected H2Database(String databaseName, H2Connection connection) {
		// Null as the superior component marks this as the top of the component tree.
		super(databaseName, null, connection);
	}

	@Override
	public void create() throws ClassNotFoundException, SQLException {
		// The database is created during connection if it doesn't exist
	}

	@Override
	public String getCreateSQL() {
		throw new UnsupportedOperationException("H2 database can't be created by SQL. It is created during connection if it doesn't exist.");
	}

	@Override
	public String getDropSQL() {
		throw new UnsupportedOperationException("H2 database can't be dropped by SQL.");
	}

	@Override
	public String getDropCascadeSQL() {
		throw new UnsupportedOperationException("H2 database can't be dropped by SQL.");
	}

	@Override
	public String getDropIfExistsSQL() {
		throw new UnsupportedOperationException("H2 database can't be dropped by SQL.");
	}

	@Override
	public String getDropCascadeIfExistsSQL() {
		throw new UnsupportedOperationException("H2 database can't be dropped by SQL.");
	}
	
	
}
