package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.BasicDatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

/**
 * A factory for creating H2 components of databases.
 */
public class H2ComponentFactory extends DatabaseComponentFactory {
	
	public H2ComponentFactory() {
		super(BasicDatabaseType.H2);
	}
	
	/**
	 * Lets subclasses such as the in-memory factory register a different database type.
	 */
	protected H2ComponentFactory(DatabaseType databaseType) {
		super(databaseType);
	}

	/**
	 * Creates the main database component. The connection must be closed
	 * afterwards manually.
	 * 
	 * @param connectionSettings
	 *            the settings of the connection to the database
	 */
	@Override
	public H2Database createDatabase(DatabaseConnectionSettings connectionSettings) {
		// createConnection can be overridden, so subclasses supply their own connection type here;
		// the name goes through modifyName first.
		return new H2Database(modifyName(connectionSettings.getDatabaseName()), createConnection(connectionSettings));
	}

	/**
	 * Creates a table of a specific name with a given schema.
	 * 
	 * @param tableName
	 *            the name of the table
	 * @param schema
	 *            the H2 schema containing the table, may be null
	 * @return the table
	 */
	@Override
	public H2Table createTableWithExactName(String tableName, DatabaseSchema schema) {
		// A null schema is passed on as is; any schema that is not an H2Schema is rejected before
		// the cast.
		if (schema != null && !(schema instanceof H2Schema)) {
			throw new IllegalArgumentException("Schema is not H2Schema");
		}
		return new H2Table(tableName, (H2Schema) schema);
	}

	
	/**
	 * Creates a column of the ID type that increments automatically.
	 * 
	 * @param columnName
	 *            the name of the column
	 * @return the column
	 */
	@Override
	public H2Column createAutoIncrementColumn(String columnName) {
		// IDs use BIGINT AUTO_INCREMENT, so generated keys are longs.
		return (H2Column) createColumn(columnName, H2ColumnType.LONG_AUTOINCREMENT);
	}
	
	@Override
	public H2Column createColumnWithExactName(String columnName, ColumnType type, boolean hasIndex, boolean notNull) {
		// The column gets no table here; it has no superior component yet.
		return new H2Column(type, columnName, hasIndex, notNull);
	}

	/**
	 * Creates a new connection specific for this type of database.
	 */
	@Override
	public H2Connection createConnection(DatabaseConnectionSettings connectionSettings) {
		return new H2Connection(connectionSettings);
	}

	/**
	 * Reading of the table structure from an H2 database is not supported.
	 */
	@Override
	public DatabaseTable createTableFromDatabase(DatabaseConnection connection, DatabaseSchema schema, String tableName) {
		throw new UnsupportedOperationException("Reading of table structure from H2 database is not implemented.");
	}

	@Override
	public DatabaseSchema createSchemaWithExactName(String schemaName,
			Database database) {
		// Schemas can only be attached to an H2 database; any other database is rejected.
		if (database instanceof H2Database) {
			return new H2Schema(schemaName, (H2Database) database);
		} else {
			throw new IllegalArgumentException("Database is not H2Database");
		}
	}
}
