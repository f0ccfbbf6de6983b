/*
 * Builds table descriptions through a DatabaseComponentFactory, which defaults to the PostGIS one,
 * and places them in the schema held by the instance, which may be null. Geometry tables get a
 * fixed layout: an id primary key, geom, from_time and to_time, then the caller's columns, then
 * style_parameter and color. The attribute-source overloads turn each source into a column named
 * by its output name and typed by its Java type, and take the id type from the container's id
 * source. Only createTableAlsoInDatabase goes beyond describing a table, by asking the schema's
 * database connection to create it.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * It needs spatially enabled connection.
 */
public class GeometryTableFactory {

    private final DatabaseComponentFactory factory;

    /**
     * Passed to every factory.createTable call; stays null when a constructor without a schema is
     * used.
     */
    private DatabaseSchema schema;

    public GeometryTableFactory(final DatabaseComponentFactory factory) {
        this.factory = factory;
    }

    public GeometryTableFactory() {
        this.schema = null;
        this.factory = new PostgisComponentFactory();
    }

    public GeometryTableFactory(final DatabaseSchema schema) {
        this.schema = schema;
        this.factory = new PostgisComponentFactory();
    }

    public GeometryTableFactory(final DatabaseSchema schema, final DatabaseComponentFactory factory) {
        this.schema = schema;
        this.factory = factory;
    }

    /**
     * Shortcut that passes a null corresponding class, so the id column is created as auto
     * increment.
     */
    public DatabaseTable createGeomTable(final String name, final Class<? extends Geometry> geometryClassRepresentation,
            List<DatabaseColumn> optionalParameters) {

        return createGeomTable(name, geometryClassRepresentation, null, optionalParameters);
    }

    /**
     * 
     * @param correspondingClass
     *            If null then the id is auto increment.
     */
    public DatabaseTable createGeomTable(final String name, final Class<? extends Geometry> geometryClassRepresentation,
            Class<?> correspondingClass, List<DatabaseColumn> optionalParameters) {
        DatabaseTable table = factory.createTable(name, schema);

        DatabaseColumn pk;

        // A null class selects an auto-increment id; any other class types a plain id column, e.g.
        // passing Long.class creates an id column of that class.
        if (correspondingClass == null) {
            pk = factory.createAutoIncrementColumn("id");
        } else {
            pk = factory.createColumn("id", correspondingClass);
        }

        table.addPrimaryKey(pk);

        table.addColumn(factory.createColumn("geom", geometryClassRepresentation, true));

        table.addColumn(factory.createColumn("from_time", Timestamp.class, true));
        table.addColumn(factory.createColumn("to_time", Timestamp.class, true));

        // Caller columns sit between the time columns and the style columns; with one extra column
        // speed the order is id, geom, from_time, to_time, speed, style_parameter, color.
        table.addColumns(optionalParameters);

        table.addColumn(factory.createColumn("style_parameter", double.class, true));
        table.addColumn(factory.createColumn("color", int.class, true));

        return table;

    }

    public DatabaseTable createGeomTable(final String name, final Class<? extends Geometry> geometryClassRepresentation,
            AttributeSourceContainer fieldContainer) {

        List<AttributeSource> attributes = fieldContainer.getAttributes();

        List<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();

        for (AttributeSource attributeField : attributes) {
            columns.add(factory.createColumn(attributeField.getOutputName(), attributeField.getType()));
        }

        // The container's id source only decides the primary key type; when it is null the key is
        // auto increment.
        AttributeSource primaryKey = fieldContainer.getId();

        if (primaryKey == null) {
            return createGeomTable(name, geometryClassRepresentation, null, columns);

        } else {
            return createGeomTable(name, geometryClassRepresentation, primaryKey.getType(), columns);
        }

    }

    /**
     * Plain table: one column per source in list order, with no primary key and none of the fixed
     * geometry columns.
     */
    public DatabaseTable createTable(String name, List<? extends AttributeSource> sources) {
        DatabaseTable table = factory.createTable(name, schema);
        List<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();
        for (AttributeSource attributeField : sources) {
            columns.add(factory.createColumn(attributeField.getOutputName(), attributeField.getType()));
        }

        table.addColumns(columns);

        return table;
    }

    public DatabaseComponent createTable(String name, Map<String, ColumnType> columnsDefinition) {
        return factory.createTableFromColumnTypes(name, schema, columnsDefinition);
    }

    /**
     * Needs a schema, because the connection that creates the component is reached through
     * schema.getDatabase(); the returned object is the same description that was passed to that
     * connection.
     */
    public DatabaseComponent createTableAlsoInDatabase(String name, Map<String, ColumnType> columnsDefinition)
            throws SQLException {
        DatabaseComponent table = createTable(name, columnsDefinition);
        schema.getDatabase().getConnection().createComponent(table);
        return table;
    }

}
