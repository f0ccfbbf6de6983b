/*
 * Writes a collection of objects into a newly created database table. exportToTable reads the
 * annotated fields of the data class once, derives a column-name-to-type map from their output
 * names, asks the factory for a matching table, creates it through the connection and then feeds
 * one record per object to a TableInserter before a single saveToDatabase. The same field list
 * drives both the table shape and the record keys, so each record holds exactly the columns the
 * table was built with.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.table.TableInserter;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExporterToDatabase {
    private final DatabaseConnection connection;
    private final DatabaseComponentFactory dbFactory;
    private final AttributeSourceFactory attributeSourceFactory = new AttributeSourceFactory();

    public ExporterToDatabase(DatabaseConnection connection, DatabaseComponentFactory factory) {
        this.connection = connection;
        this.dbFactory = factory;
    }

    public <T> DatabaseTable exportToTable(Collection<T> data, Class<T> dataClass, DatabaseSchema schema, String tableName) throws ReflectiveOperationException, SQLException {
        List<AttributeFieldSource> fields = attributeSourceFactory.createAttributeFieldSourcesOnlyAnnotated(dataClass);
        DatabaseTable table = createTable(fields, schema, tableName);
        // Issued without dropping first, so an existing table of this name makes the export fail
        // here.
        connection.createComponent(table);

        TableInserter inserter = new TableInserter(table, connection);
        for (T d : data) {
            inserter.addRecord(createRecord(d, fields));
        }
        inserter.saveToDatabase();
        return table;
    }

    private <T> TableInserter.Record createRecord(T source, List<AttributeFieldSource> fields) throws IllegalArgumentException, ReflectiveOperationException {
        Map<String, Object> record = new HashMap<>();
        for (AttributeFieldSource f : fields) {
            record.put(f.getOutputName(), f.getValue(source));
        }
        return new TableInserter.Record(record);
    }

    private DatabaseTable createTable(List<AttributeFieldSource> fields, DatabaseSchema schema, String tableName) {
        Map<String, Class<?>> columns = new HashMap<>();
        for (AttributeFieldSource f : fields) {
            // Two fields with the same output name collapse to one column, the later field's type
            // winning.
            columns.put(f.getOutputName(), f.getType());
        }
        return dbFactory.createTable(tableName, schema, columns);
    }

}
