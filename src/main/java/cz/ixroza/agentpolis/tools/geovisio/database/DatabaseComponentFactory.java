package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.sql.SQLException;
import java.util.Map;

/**
 * Factory that creates all of the basic components that all implementations have to have.
 */
public abstract class DatabaseComponentFactory {

    protected final DatabaseType databaseType;
    protected final ColumnTypeMapper columnTypeMapper;

    /**
     * Each call to getDefaultColumnTypeMapper builds a new mapper, so types added to this
     * factory's mapper affect only this factory.
     */
    public DatabaseComponentFactory(DatabaseType databaseType) {
        this.databaseType = databaseType;
        this.columnTypeMapper = databaseType.getDefaultColumnTypeMapper();
    }

    public DatabaseIndex createIndex(DatabaseTable table, DatabaseColumn... columns) {
        return createIndex(null, table, columns);
    }

    /**
     * Columns take the positions of the arguments, which fixes their order in the index SQL. A
     * null name gives an unnamed index.
     */
    public DatabaseIndex createIndex(String indexName, DatabaseTable table, DatabaseColumn... columns) {
        DatabaseIndex index = new DatabaseIndex(indexName, table, columns.length);
        for (int i = 0; i < columns.length; i++) {
            index.setColumn(columns[i], i);
        }
        return index;
    }

    /**
     * Creates schema with the given name in database from dbSettings. Do not creates database if not
     * exists.
     *
     * @param schemaName name of schema
     * @param dbSettings connection settings
     * @return database schems
     * @throws SQLException
     */
    public DatabaseSchema createSchemaAndConnect(String schemaName, DatabaseConnectionSettings dbSettings,
                                                 boolean deleteIfAlreadyExists) throws ClassNotFoundException,
            SQLException {
        // The database object is built from the settings only; it is not created on the server
        // here.
        Database database = createDatabase(dbSettings);
        DatabaseSchema schema = createSchema(schemaName, database);
        DatabaseConnection connection = database.getConnection();
        // The connection is opened here and left open for later work on the schema.
        connection.connect();
        // Delete if already exists
        if (deleteIfAlreadyExists) {
            // Any SQLException from the cascade drop is swallowed, not only the one for a schema
            // that does not exist.
            try {
                connection.cascadeDropComponentFromDatabase(schema);
            } catch (SQLException e) {
                // Not existing schema that should be deleted does not have sense to inform log
            }
        }
        // CREATE SCHEMA is sent without IF NOT EXISTS, so this fails if the schema is still
        // present, and the connection is closed again.
        try {
            connection.createComponent(schema);
        } catch (SQLException e) {
            connection.close();
            throw e;
        }
        return schema;
    }

    /**
     * Changes a name to ensure that it does not contain wrong characters specific forr database type.
     * The modification is delegated to the database type.
     *
     * @param name that will be modified
     * @return modified name
     */
    protected String modifyName(String name) {
        // Every name passed through the non-exact factory methods goes through here.
        return databaseType.modifyName(name);
    }

    /**
     * Creates schema child object with name that can have to modified in order to name of schema is valid. Use toString
     * of the schema in SQL
     *
     * @param schemaName name of the schema
     * @param database   which contains this schema
     * @return
     */
    public DatabaseSchema createSchema(String schemaName, Database database) {
        // For example, "Roads" becomes "roads" for POSTGIS and "ROADS" for H2. Because names are
        // later quoted, this normalised case is the one the database keeps.
        return createSchemaWithExactName(modifyName(schemaName), database);
    }

    /**
     * Creates schema child object with specified name and database
     *
     * @param schemaName name of the schema
     * @param database   database that contains this schema
     * @return
     */
    public abstract DatabaseSchema createSchemaWithExactName(String schemaName, Database database);

    /**
     * Creates database child component with specified name and database server
     *
     * @param dbSettings name of database
     * @return database in database server
     */
    public abstract Database createDatabase(DatabaseConnectionSettings dbSettings);

    /**
     * Creates table child object with name that can has to modified in order to name of table is valid. Use toString of
     * the table in SQL
     *
     * @param tableName name of table
     * @param schema    table lies in this schema
     * @return table with specified name and schema
     */
    public DatabaseTable createTable(String tableName, DatabaseSchema schema) {

        // The table name is normalised the same way as schema and column names.
        return createTableWithExactName(modifyName(tableName), schema);
    }

    /**
     * Creates table child component with specified name and schema
     *
     * @param tableName name of table
     * @param schema    table lies in this schema
     * @return table with specified name and schema
     */
    public abstract DatabaseTable createTableWithExactName(String tableName, DatabaseSchema schema);

    /**
     * Creates table child component with specified name
     *
     * @param tableName name of table
     * @return table with specified name and schema
     */
    public DatabaseTable createTable(String tableName) {
        // The table gets a null schema.
        return createTable(tableName, null);
    }

    /**
     * Creates table child component with specified name and schema
     *
     * @param name    name of component
     * @param schema  table lies in this schema
     * @param columns tha defines columns with name as map key and column type as map value
     * @return component
     */
    public DatabaseComponent createTableFromColumnTypes(String name, DatabaseSchema schema,
                                                        Map<String, ? extends ColumnType> columns) {
        DatabaseTable table = createTable(name, schema);
        // Columns are added in the map's iteration order, and each name is normalised by
        // createColumn.
        for (Map.Entry<String, ? extends ColumnType> entry : columns.entrySet()) {
            table.addColumn(createColumn(entry.getKey(), entry.getValue()));
        }
        return table;
    }

    /**
     * Creates table child component with specified name and schema
     *
     * @param name    name of component
     * @param columns tha defines columns with name as map key and column type as map value
     * @return component
     */
    public DatabaseTable createTable(String name, DatabaseSchema schema, Map<String, Class<?>> columns) {
        DatabaseTable table = createTable(name, schema);
        for (Map.Entry<String, Class<?>> entry : columns.entrySet()) {
            table.addColumn(createColumn(entry.getKey(), entry.getValue()));
        }
        return table;
    }

    /**
     * Creates column that is auto incremental
     *
     * @param columnName name of column that is going to be declared
     * @return column declared in the database
     */
    public abstract DatabaseColumn createAutoIncrementColumn(String columnName);

    /**
     * Creates column child component with specified parameters
     *
     * @param columnName       name of column that will be modified in oder to name of column is valid
     * @param type             type of column in database
     * @return
     */
    public DatabaseColumn createColumn(String columnName, ColumnType type) {
        return createColumn(columnName, type, false);
    }

    /**
     * The shorter overloads default hasIndex and hasNotNullClause to false.
     */
    public DatabaseColumn createColumn(String columnName, ColumnType type, boolean hasIndex) {
        return createColumn(columnName, type, hasIndex, false);
    }


    /**
     * Creates column child component with specified parameters
     *
     * @param columnName       name of the column
     * @param type             of the column
     * @param hasNotNullClause has column not null clause
     * @return
     */
    public abstract DatabaseColumn createColumnWithExactName(String columnName, ColumnType type,
                                                             boolean hasIndex, boolean hasNotNullClause);

    /**
     * Creates column child component with specified parameters
     *
     * @param columnName       name of the column that will be modified in oder to name of column is valid
     * @param type             type of column in database
     * @param hasIndex         has column index
     * @param hasNotNullClause has column not null clause
     * @return
     */
    public DatabaseColumn createColumn(String columnName, ColumnType type, boolean hasIndex, boolean hasNotNullClause) {
        // Only the name is normalised; the type and flags are passed on unchanged.
        return createColumnWithExactName(modifyName(columnName), type, hasIndex, hasNotNullClause);
    }

    /**
     * Creates column child type with specified parameters
     *
     * @param columnName               name of the column that will be modified in oder to name of column is valid
     * @param columnTypeRepresentation class that has to be saved
     * @return
     */
    public DatabaseColumn createColumn(String columnName, Class<?> columnTypeRepresentation) {
        return createColumn(columnName, columnTypeRepresentation, false);
    }

    public DatabaseColumn createColumn(String columnName, Class<?> outputClass, boolean hasIndex) {
        return createColumn(columnName, outputClass, hasIndex, false);
    }

    public DatabaseColumn createColumn(String columnName, Class<?> columnTypeRepresentation,
                                       boolean hasIndex, boolean hasNotNullClause) {
        // Throws IllegalArgumentException for a class without a mapping. Enums and interfaces
        // resolve to the String column type.
        ColumnType type = columnTypeMapper.getColumnTypeFromClass(columnTypeRepresentation);
        return createColumn(columnName, type, hasIndex, hasNotNullClause);

    }

    /**
     * Creates connection to the database
     *
     * @param dbSettings
     * @return
     */
    public abstract DatabaseConnection createConnection(DatabaseConnectionSettings dbSettings);

    /**
     * Get the default mapper of column types.
     *
     * @return
     */
    public ColumnTypeMapper getColumnTypeMapper() {
        return columnTypeMapper;
    }

    /**
     * Creates table from existing table in database
     *
     * @param con       connection for checking if table exists
     * @param schema    schema
     * @param tableName name of table
     * @return
     */
    public abstract DatabaseTable createTableFromDatabase(DatabaseConnection con, DatabaseSchema schema,
                                                          String tableName) throws SQLException;

    /**
     * Creates table from existing table in database
     *
     * @param con        connection for checking if table exists
     * @param schemaName name of schema or null if not used
     * @param tableName  name of table
     * @return
     */
    public DatabaseTable createTableFromDatabase(DatabaseConnection con, String schemaName, String tableName)
            throws SQLException {
        // The schema is built with the exact name, no case change and no database.
        return createTableFromDatabase(con, createSchemaWithExactName(schemaName, null), tableName);
    }
}
