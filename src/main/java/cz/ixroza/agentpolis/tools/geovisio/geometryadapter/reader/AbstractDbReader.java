/*
 * Base for coordinate readers that look up a coordinate by id through a single prepared SELECT
 * statement. connect opens the connection and then prepares the SQL the subclass supplies, so
 * subclass lookups work only after connect; close closes the connection.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

import com.vividsolutions.jts.geom.Coordinate;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class AbstractDbReader implements CoordinateReader {

	protected DatabaseConnection connection;

	protected String schemaName;

	/**
	 * Null until prepare runs, which connect does after opening the connection.
	 */
	protected PreparedStatement preparedStatement;

	public AbstractDbReader(DatabaseConnection connection, String schemaName) {
		this.connection = connection;
		this.schemaName = schemaName;
	}

	/**
	 * The SQL must have exactly one positional parameter, which subclasses bind on each lookup.
	 */
	abstract protected String getPreparedSelectSQL();

	@Override
	public void close() throws SQLException {
		connection.close();
	}

	@Override
	public void connect() throws SQLException, ClassNotFoundException {
		connection.connect();
		prepare();
	}

	public void prepare() throws SQLException {
		preparedStatement = connection.prepareStatement(getPreparedSelectSQL());
	}

	@Override
	abstract public Coordinate getCoordinate(Object source) throws SQLException, CoordinateNotCreatedException;

}
