package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.layer.GeometryRecord;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * An inserter for POIs in a table of the layer.
 * 
 * 
 */
public class PostgisGeometryTableInserter {

	private static final Logger logger = Logger.getLogger(PostgisGeometryTableInserter.class);
	private DatabaseTable table;
	private List<GeometryRecord<?>> queue = new LinkedList<>();
	private DatabaseConnection connection;

	public PostgisGeometryTableInserter(DatabaseTable table) {
		this.table = table;
		// The connection is fetched once here, so the table must already belong to a schema and a
		// database.
		connection = table.getSchema().getDatabase().getConnection();
	}

	/**
	 * Add a POI to the insertion queue.
	 * 
	 * @param record
	 */
	public void add(GeometryRecord<?> record) {
		queue.add(record);
	}

	/**
	 * Save all POI objects in the queue to the PostGIS table.
	 * 
	 * @throws SQLException
	 */
	public void saveToDatabase() throws SQLException {
		if (queue.isEmpty()) {
			logger.info("The queue of records for table " + table.getFullName() + " is empty");
			return;
		}
		logger.info("Inserting to table " + table.getFullName() + " started.");

		// The first record decides for the whole batch whether ids are written. Records that
		// differ would fill the wrong parameter positions.
		boolean idIsSet = queue.get(0).idIsSet();
		String sql;
		if (idIsSet) {
			sql = table.getFullPreparedInsertSQL();
		} else {
			sql = table.getPreparedInsertSQLWithoutPrimaryKey();
		}
		PreparedStatement st = connection.prepareStatement(sql);
		// The 9.3 driver takes the server's version string for one before 8.0 and refuses
		// Connection.setSavepoint, so the savepoints are sent as SQL.
		Statement savepoint = connection.getConn().createStatement();

		// Timestamps are written as UTC whatever the JVM's default zone is.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		try {
			for (GeometryRecord<?> record : queue) {

				int i = 1;
				Geometry pGgeometry = record.getGeometry();

				// shift is -1 when the primary key is left out of the statement, so each description
				// value moves down one position.
				int shift = -1;
				if (idIsSet) {
					st.setObject(i++, record.getGeometryId());
					shift = 0;
				}

				// Parameter order is id (if set), geometry, from time, to time, description values,
				// style parameter, then color. It must match the column order of the insert SQL.
				st.setObject(i++, new PostgisGeometry(pGgeometry));
				st.setTimestamp(i++, record.getFromTime(), calendar);
				st.setTimestamp(i++, record.getToTime(), calendar);

				for (Map.Entry<String, Object> en : record.getDescription().entrySet()) {
					DatabaseColumn column = table.getColumn(en.getKey());
					int index = table.getColumnIndex(en.getKey()) + shift;

					if (column.getColumnType().isString()) {
						st.setString(index, en.getValue() == null ? null : en.getValue() + "");

					} else {
						st.setObject(index, en.getValue());
					}
					// i only counts description values, so the style parameter and color land after
					// them.
					i++;
				}

				st.setDouble(i++, record.getStyleParameter());
				// color
				st.setInt(i++, record.getColor());
			
				// A failing row is logged and skipped; a savepoint keeps it from aborting the
				// transaction, so the remaining rows are still sent and committed. It is released after
				// each row, else each one nests in the last and holds a lock until the commit.
				savepoint.execute("SAVEPOINT record_insert");
				try {
					st.executeUpdate();
				} catch (SQLException e) {
					savepoint.execute("ROLLBACK TO SAVEPOINT record_insert");
					logger.warn("Update was aborted", e);
				}
				savepoint.execute("RELEASE SAVEPOINT record_insert");
			}
			// One commit covers the whole queue. The queue is cleared only after the commit succeeds,
			// so a failing commit keeps the records.
			connection.commit();
		} finally {
			savepoint.close();
			st.close();
		}
		queue.clear();
		logger.info("Inserting to table " + table.getFullName() + " finished.");
	}

	/**
	 * Creates indexes on the associated PostGIS table.
	 * 
	 * @throws SQLException
	 */
	public void createIndexes() throws SQLException {
		String sql = table.getCreateIndexesSQL();
		connection.executeUpdate(sql);
	}

	/**
	 * @return the table
	 */
	public DatabaseTable getTable() {
		return table;
	}

	/**
	 * @return the queue
	 */
	public List<GeometryRecord<?>> getQueue() {
		return queue;
	}

	/**
	 * @param queue
	 *            the queue to set
	 */
	public void setQueue(List<GeometryRecord<?>> queue) {
		this.queue = queue;
	}

}
