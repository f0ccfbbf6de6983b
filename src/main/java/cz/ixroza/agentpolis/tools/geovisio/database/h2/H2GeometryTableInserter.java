/*
 * Buffers geometry records in memory and writes the whole batch to one table through a single
 * prepared statement. add only queues; saveToDatabase binds each record, executes it, commits once
 * and clears the queue; createIndexes runs the table's index SQL. The parameter order is optional
 * id, geometry, from time, to time, description values, style parameter, color.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.layer.GeometryRecord;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class H2GeometryTableInserter {

	private static final Logger logger = Logger.getLogger(H2GeometryTableInserter.class);

	private DatabaseTable table;
	private List<GeometryRecord<?>> queue = new LinkedList<>();
	private H2InMemoryConnection connection;

	public H2GeometryTableInserter(DatabaseTable table, H2InMemoryConnection connection) {
		this.table = table;
		this.connection = connection;
	}

	public void add(GeometryRecord<?> record) {
		queue.add(record);
	}

	public void saveToDatabase() throws SQLException {
		if (queue.isEmpty()) {
			logger.debug("The queue of records for table " + table.getFullName() + " is empty");
			return;
		}

		logger.debug("Inserting to table " + table.getFullName() + " started. Size = " + queue.size());

		String sql;
		// The first record decides whether ids are bound, and that choice is applied to every
		// queued record.
		boolean idIsSet = queue.get(0).idIsSet();
		if (idIsSet) {
			sql = table.getFullPreparedInsertSQL();
		} else {
			sql = table.getPreparedInsertSQLWithoutPrimaryKey();
		}
		
		PreparedStatement st = connection.prepareStatement(sql);
		// Timestamps are bound in UTC regardless of the JVM default zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		try {
			for (GeometryRecord<?> record : queue) {
				int i = 1;
				Geometry geometry = record.getGeometry();
				// without the primary key parameter, column indexes are shifted by one
				int shift = -1; 

				if (idIsSet) {	
					st.setObject(i++, record.getGeometryId());
					shift = 0;
				}
				st.setObject(i++, geometry);
				st.setTimestamp(i++, record.getFromTime(), calendar);
				st.setTimestamp(i++, record.getToTime(), calendar);

				// Keys are upper-cased to match column names; i counts entries so that style and
				// color bind after them, e.g. without id and with two entries: geometry 1, times 2
				// and 3, entries 4 and 5, style 6, color 7.
				for (Map.Entry<String, Object> en : record.getDescription().entrySet()) {
					Object value = en.getValue();

					if (value instanceof Timestamp) {
						st.setTimestamp(table.getColumnIndex(en.getKey().toUpperCase()) + shift, (Timestamp) value, calendar);
					} else {
						if (table.getColumn(en.getKey().toUpperCase()).getColumnType().isString()) {
							// A null value binds SQL null; any other value is turned into its
							// string form.
							st.setString(table.getColumnIndex(en.getKey().toUpperCase()) + shift, value == null ? null : value + "");
						} else {
							st.setObject(table.getColumnIndex(en.getKey().toUpperCase()) + shift, value);
						}
					}
					i++;
				}

				st.setDouble(i++, record.getStyleParameter());
				st.setInt(i++, record.getColor());
				try {
					st.executeUpdate();
				} catch (SQLException e) {
					logger.warn("Update was aborted", e);
				}
			}
		
			connection.commit();
		} finally {
			st.close();
		}

		queue.clear();

		logger.debug("Inserting to table " + table.getFullName() + " finished.");
	}

	public void createIndexes() throws SQLException {
		connection.executeUpdate(table.getCreateIndexesSQL());
	}

}
