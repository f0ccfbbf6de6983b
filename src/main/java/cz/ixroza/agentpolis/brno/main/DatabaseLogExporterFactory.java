/*
 * Turns a class into a database exporter by reflection. It walks the class and its superclasses,
 * and from each instance field makes an attribute source and a column. It then creates the table
 * through the schema's database connection and pairs the sources with an inserter on that table.
 * Each call to createLogExporter sends its own table creation.
 */
package cz.ixroza.agentpolis.brno.main;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.database.BasicDatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.table.TableInserter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the exporter of one logged class: a table named after the class in the schema, with a
 * column for each field of the class (inherited ones too, static ones aside), filled through a
 * table inserter that writes every queueLimit records.
 */
public class DatabaseLogExporterFactory {

	private final PostgisSchema schema;
	private final int queueLimit;
	/**
	 * Tables and columns are always made by the PostGIS component factory.
	 */
	private final DatabaseComponentFactory componentFactory = BasicDatabaseType.POSTGIS.getDatabaseComponentFactory();

	public DatabaseLogExporterFactory(PostgisSchema schema, int queueLimit) {
		this.schema = schema;
		this.queueLimit = queueLimit;
	}

	public DatabaseLogExporter createLogExporter(Class<?> logClass) throws ReflectiveOperationException, SQLException {
		List<AttributeFieldSource> attributeSources = new ArrayList<>();
		// A LinkedHashMap keeps the column order: the logged class's own fields first, then each
		// superclass's. A superclass field that repeats a name keeps the column's position but
		// replaces its type, while both fields still get an attribute source.
		Map<String, Class<?>> columns = new LinkedHashMap<>();
		// The walk stops at Object, or at null for a class with no superclass.
		for (Class<?> clazz = logClass; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				// Static and compiler-made fields, such as the outer-instance field of an inner
				// class, get no column.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					attributeSources.add(new AttributeFieldSource(field, field.getName()));
					columns.put(field.getName(), field.getType());
				}
			}
		}
		// The table is named by the simple class name, e.g. TripPlannerLogItem, so two classes
		// with the same simple name share one name in the schema.
		DatabaseTable table = componentFactory.createTable(logClass.getSimpleName(), schema, columns);
		DatabaseConnection connection = schema.getDatabase().getConnection();
		// The table is created before the inserter that writes to it is built.
		connection.createComponent(table);
		return new DatabaseLogExporter(attributeSources, new TableInserter(table, connection, queueLimit));
	}

}
