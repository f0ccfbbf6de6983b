/*
 * Turns arbitrary log objects into table records. Each configured attribute source reads one value
 * from the object, and the values are stored under the sources' output names. Records are queued
 * in the TableInserter, and only saveAll writes the queue to the database.
 */
package cz.ixroza.agentpolis.brno.main;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.database.table.TableInserter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseLogExporter {

	private final List<? extends AttributeSource> attributeSources;
	private final TableInserter tableInserter;

	public DatabaseLogExporter(List<? extends AttributeSource> attributeSources, TableInserter tableInserter) {
		this.attributeSources = attributeSources;
		this.tableInserter = tableInserter;
	}

	@Override
	public String toString() {
		return "LogExporter [attributeSources=" + attributeSources + "]";
	}

	public void save(Object log) throws IllegalArgumentException, ReflectiveOperationException, SQLException {
		Map<String, Object> attributes = new HashMap<>();
		// Attributes go into a HashMap, so if two sources share an output name, the later source's
		// value replaces the earlier one.
		for (AttributeSource source : attributeSources) {
			attributes.put(source.getOutputName(), source.getValue(log));
		}
		tableInserter.addRecord(new TableInserter.Record(attributes));
	}

	public void saveAll() throws SQLException {

		tableInserter.saveToDatabase();
	}

}
