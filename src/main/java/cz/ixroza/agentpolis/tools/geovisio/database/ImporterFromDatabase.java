/*
 * Reads every row of a table back into new instances of an annotated class. The annotated fields
 * fix the SELECT column list, the class's no-argument constructor (made accessible, so it may be
 * private) creates one instance per row, and each field is set from the column named by its output
 * name through readValue. The whole result is loaded into a list before the query's statement is
 * closed.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ImporterFromDatabase {
    private final DatabaseConnection connection;
    private final AttributeSourceFactory attributeSourceFactory = new AttributeSourceFactory();

    public ImporterFromDatabase(DatabaseConnection connection) {
        this.connection = connection;
    }

    public <T> List<T> importFromTable(Class<T> dataClass, DatabaseTable table) throws SQLException, ReflectiveOperationException {
        // Passes the quoted schema and table names; the other overload puts whatever names it gets
        // straight into the SQL text.
        return importFromTable(dataClass, table.getSchema().getQuotedName(), table.getQuotedName());
    }

    public <T> List<T> importFromTable(Class<T> dataClass, String schemaName, String tableName) throws SQLException, ReflectiveOperationException {
        List<T> data = new ArrayList<>();
        List<AttributeFieldSource> fields = getFieldsSources(dataClass);
        // Throws NoSuchMethodException before any query runs if the class has no no-argument
        // constructor.
        Constructor<T> constructor = dataClass.getDeclaredConstructor();
        constructor.setAccessible(true);

        // Column names are the fields' output names, unquoted.
        ResultSet resultSet = connection.executeQuery("SELECT " + getColumnNames(fields) + " FROM " + schemaName + "." + tableName);

        while (resultSet.next()) {
            T instance = constructor.newInstance();
            for (AttributeFieldSource field : fields) {
                field.setValue(instance, readValue(resultSet, field));
            }
            data.add(instance);
        }
        // executeQuery leaves the Statement open, so it is closed here through the ResultSet once
        // all rows are read.
        resultSet.getStatement().close();
        return data;
    }

    /**
     * Timestamps are read as UTC, the zone the inserters write them in; an enum stored as text
     * (value + "", so its toString()) becomes its constant again, and NULL or unknown text null.
     */
    private Object readValue(ResultSet resultSet, AttributeFieldSource field) throws SQLException {
        if (Timestamp.class.equals(field.getType())) {
            return resultSet.getTimestamp(field.getOutputName(), Calendar.getInstance(TimeZone.getTimeZone("UTC")));
        }
        Object value = resultSet.getObject(field.getOutputName());
        if (field.getType().isEnum() && value != null) {
            for (Object constant : field.getType().getEnumConstants()) {
                if (value.equals(constant + "")) {
                    return constant;
                }
            }
            return null;
        }
        return value;
    }

    private String getColumnNames(List<AttributeFieldSource> fields) {
        StringBuilder sb = new StringBuilder();
        for (AttributeFieldSource f : fields) {
            sb.append(f.getOutputName());
            sb.append(",");
        }
        // Drops the trailing comma, so fields a and b give a,b; with no annotated fields the index
        // is -1 and deleteCharAt throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    private <T> List<AttributeFieldSource> getFieldsSources(Class<T> dataClass) throws ReflectiveOperationException {
        return attributeSourceFactory.createAttributeFieldSourcesOnlyAnnotated(dataClass);
    }
}
