/*
 * Guava EventBus subscriber that writes every posted object to a PostGIS database. Objects are
 * routed to a DatabaseLogExporter chosen by their concrete runtime class. An exporter is created
 * on first use by the factory and cached in sourceMap. simulationFinished flushes every cached
 * exporter and then closes the database taken from the schema.
 */
package cz.ixroza.agentpolis.brno.main;

import com.google.common.eventbus.Subscribe;

import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisDatabase;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchema;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DatabaseLogHandler {

	public final HashSet<Class<?>> logClasses = new HashSet<>();

	/**
	 * The key is the exact runtime class, so a subclass gets its own exporter and its own table
	 * rather than sharing its parent's.
	 */
	public final Map<Class<?>, DatabaseLogExporter> sourceMap = new HashMap<>();

	private final DatabaseLogExporterFactory factory;

	private PostgisDatabase database;

	public DatabaseLogHandler(PostgisSchema schema, int queueLimit) throws ClassNotFoundException, SQLException {
		this.database = schema.getDatabase();

		this.factory = new DatabaseLogExporterFactory(schema, queueLimit);
	}

	public void closeConnectionToDatabase() throws SQLException {
		this.database.close();
	}

	@Subscribe
	public void logObject(Object log) throws ReflectiveOperationException, SQLException {
		DatabaseLogExporter logExporter = getLogExporter(log.getClass());
		logExporter.save(log);
	}

	public DatabaseLogExporter getLogExporter(Class<?> logClass) throws ReflectiveOperationException, SQLException {
		DatabaseLogExporter logExporter = sourceMap.get(logClass);
		// The first object of a class creates and caches the exporter. Later objects of that class
		// reuse it, so its records stay in one queue until simulationFinished.
		if (logExporter == null) {
			logExporter = createLogExporter(logClass);
			sourceMap.put(logClass, logExporter);
		}
		return logExporter;
	}

	private DatabaseLogExporter createLogExporter(Class<?> logClass) throws ReflectiveOperationException, SQLException {
		return factory.createLogExporter(logClass);
	}

	/**
	 * This must be called before end of the simulation. Method flushes all
	 * queued log in TableInserter into database and closes the connection.
	 * 
	 * @throws SQLException
	 */
	public void simulationFinished() throws SQLException {
		// The finally block closes the database even when a flush throws. In that case the
		// exporters after the failing one are not flushed.
		try {
			for (DatabaseLogExporter exp : sourceMap.values()) {
				exp.saveAll();
			}
		} finally {
			closeConnectionToDatabase();
		}
	}
}
