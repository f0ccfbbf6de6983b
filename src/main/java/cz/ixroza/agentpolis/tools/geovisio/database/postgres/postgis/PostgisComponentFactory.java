/*
 * Builds the PostGIS versions of the database components and reads an existing table's structure
 * back from the server. createTableFromDatabase first loads the column definitions from
 * information_schema into a map keyed by name. addColumnsToTableAndReadIndexes then walks the
 * pg_catalog index rows, with readIndex consuming the rows of each index as a group. Primary-key
 * columns are added as keys and the remaining columns after them. A database gets its own
 * connection, plus a server object whose connection has the database and schema names cleared.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.BasicDatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PostgisComponentFactory extends DatabaseComponentFactory {

	private static final Logger logger = Logger.getLogger(PostgisComponentFactory.class);

	public PostgisComponentFactory() {
		super(BasicDatabaseType.POSTGIS);
	}

	@Override
	public PostgisDatabase createDatabase(DatabaseConnectionSettings connectionSettings) {
		PostgisServer server = createServer(connectionSettings);
		// Two separate connection objects are made: one for the named database and one held by the
		// server.
		return new PostgisDatabase(modifyName(connectionSettings.getDatabaseName()), server, createConnection(connectionSettings));
	}

	private PostgisServer createServer(DatabaseConnectionSettings connectionSettings) {
		DatabaseConnectionSettings serverConnection = new DatabaseConnectionSettings(connectionSettings);
		// The settings are copied before the database and schema names are blanked, so the
		// caller's settings keep their names and the server connection is not tied to one
		// database.
		serverConnection.setDatabaseName("");
		serverConnection.setSchemaName("");
		return new PostgisServer(serverConnection, createConnection(serverConnection));
	}

	@Override
	public PostgisColumn createColumnWithExactName(String columnName, ColumnType type, boolean hasIndex, boolean notNull) {
		return new PostgisColumn(type, columnName, hasIndex, notNull);
	}

	@Override
	public PostgisColumn createAutoIncrementColumn(String columnName) {
		// bigserial makes the id a 64-bit value drawn from a sequence.
		return (PostgisColumn) createColumn(columnName, PostgisColumnType.LONG_AUTOINCREMENT);
	}

	@Override
	public PostgisConnection createConnection(DatabaseConnectionSettings connectionSettings) {
		return new PostgisConnection(connectionSettings);
	}

	@Override
	public PostgisTable createTableFromDatabase(DatabaseConnection connection, DatabaseSchema schema,
			String tableName) throws SQLException {

		// Both names are bound as parameters and matched exactly, so they must be given as the
		// server stored them.
		String sql = " SELECT * FROM information_schema.columns WHERE table_name = ?"
				+ "  and table_schema = ?";

		PostgisTable table = createTableWithExactName(tableName, schema);
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setString(1, tableName);
		statement.setString(2, schema.getName());
		ResultSet resultSet = statement.executeQuery();
		Map<String, DatabaseColumn> columns = new HashMap<>();
		// There is one row per column. The map keys each column by name so that the index rows can
		// be matched to it later; the column order of the query is not kept.
		while (resultSet.next()) {
			DatabaseColumn column = readColumn(resultSet);
			columns.put(column.getName(), column);
		}
		// Closing the statement also closes its result set.
		statement.close();

		addColumnsToTableAndReadIndexes(connection, schema, table, columns);

		return table;
	}

	private void addColumnsToTableAndReadIndexes(DatabaseConnection connection, DatabaseSchema schema,
			PostgisTable table, Map<String, DatabaseColumn> columns) throws SQLException {

		// Lists one row per pair of index and indexed column of the table. Rows are sorted by
		// index name, so the rows of one index are adjacent, which readIndex relies on. indkey is
		// the index's vector of column numbers and attnum is a column's number within the table.
		String sql = "SELECT " + " indkey,"
				+
				// The name of the index.
				"i.relname AS index_name,"
				+
				// The name of the column of the table in which the index is defined.
				" a.attname AS column_name,"
				+
				// The column number of the table that is indexed.
				" attnum," + " indnatts," + " indisunique," + " indisprimary"

				+ " FROM pg_class t," + " pg_class i," + " pg_index ix," + " pg_attribute a"

				+ " WHERE" + " t.oid = ix.indrelid" + " AND i.oid = ix.indexrelid"
				+ " AND a.attrelid = t.oid" + " AND a.attnum = ANY(ix.indkey)"
				+ " AND t.relkind = 'r'" +
				// relation name
				" AND t.oid = '" + schema.getQuotedName() + "." + table.getQuotedName() + "'::regclass"
				+ " ORDER BY" + " i.relname";

		// The result set must be scrollable, because readIndex steps forward through the rows of
		// an index and then back one.
		ResultSet resultSet = connection.executeScrollableQuery(sql);
		Set<DatabaseColumn> primaryKeys = new HashSet<>();
		while (resultSet.next()) {
			boolean isPrimary = resultSet.getBoolean("indisprimary");
			PostgisIndex index = readIndex(table, columns, resultSet);
			DatabaseColumn[] indexedColumns = index.getIndexedColumns();

			// Only the column at position 0 of the index is marked, which is the leading column in
			// indkey order.
			indexedColumns[0].setHasFullIndex(true);

			// Every column of a primary-key index becomes a key, so a composite key adds several.
			if (isPrimary) {
				for (DatabaseColumn primaryKey : indexedColumns) {
					table.addPrimaryKey(primaryKey);
					primaryKeys.add(primaryKey);
				}
			}
		}
		// The statement behind the scrollable query is closed through its result set.
		resultSet.getStatement().close();
		// The other columns are added after the keys, so that no key is added as a column too.
		for (DatabaseColumn column : columns.values()) {
			// The keys were taken from this same map, so the set holds these very column objects.
			if (!primaryKeys.contains(column)) {
				table.addColumn(column);
			}
		}
	}

	private PostgisIndex readIndex(PostgisTable table, Map<String, DatabaseColumn> columns, ResultSet resultSet)
			throws SQLException {

		// getObject returns an Int2Vector because the connection registered that class for the
		// int2vector type.
		Int2Vector indkey = (Int2Vector) resultSet.getObject("indkey");
		String indexName = resultSet.getString("index_name");
		boolean isUnique = resultSet.getBoolean("indisunique");
		int columnCount = resultSet.getInt("indnatts");
		PostgisIndex index = new PostgisIndex(indexName, table, columnCount, isUnique);

		// Consumes indnatts consecutive rows, one per indexed column. Each column is placed at its
		// position in indkey rather than in row order. Example: with indkey "3 1", the row with
		// attnum 1 goes to position 1 even if it comes first.
		for (short i = 0; i < columnCount; i++) {
			short attnum = resultSet.getShort("attnum");
			String columnName = resultSet.getString("column_name");
			index.setColumn(columns.get(columnName), indkey.indexOf(attnum));
			// This also advances after the last column, leaving the cursor one row past this
			// index.
			resultSet.next();
		}

		// Steps back so that the caller's next() lands on the first row of the following index.
		resultSet.previous(); // go to the last column of the index
		return index;
	}

	private DatabaseColumn readColumn(ResultSet resultSet) throws SQLException {

		String name = resultSet.getString("column_name").trim();
		String dataType = resultSet.getString("data_type").trim();
		// information_schema reports PostGIS types as USER-DEFINED; udt_name then holds the real
		// name, such as geometry.
		if (dataType.equals("USER-DEFINED")) {
			dataType = resultSet.getString("udt_name");
		}

		ColumnType columnType = columnTypeMapper.getColumnTypeFromDatabaseName(dataType);
		// data_type spells some types out ("double precision", "timestamp without time zone");
		// udt_name holds the short name they are registered under (float8, timestamp).
		if (columnType == null) {
			columnType = columnTypeMapper.getColumnTypeFromDatabaseName(resultSet.getString("udt_name"));
		}
		// An unmapped type is only logged; the column is still created with a null type.
		if (columnType == null) {
			logger.warn("A column type of column " + name + " can't be found. Database column type: " + dataType);
		}

		String isNullable = resultSet.getString("is_nullable");
		// information_schema gives YES or NO here; only NO makes the column NOT NULL.
		boolean notNull = isNullable.equals("NO");

		// Columns read here are never marked as indexed; index flags are set later from the
		// pg_catalog query.
		return createColumnWithExactName(name, columnType, false, notNull);
	}

	@Override
	public PostgisSchema createSchemaWithExactName(String schemaName, Database database) {
		// A null database passes this check and yields a schema with no database.
		if (database != null && !(database instanceof PostgisDatabase)) {
			throw new IllegalArgumentException("Database is not PostgisDatabase");
		}
		return new PostgisSchema(schemaName, (PostgisDatabase) database);
	}

	@Override
	public PostgisTable createTableWithExactName(String tableName, DatabaseSchema schema) {
		// A null schema passes this check and yields a table with no schema.
		if (schema != null && !(schema instanceof PostgisSchema)) {
			throw new IllegalArgumentException("Schema is not PostgisSchema");
		}
		return new PostgisTable(tableName, (PostgisSchema) schema);
	}
}
