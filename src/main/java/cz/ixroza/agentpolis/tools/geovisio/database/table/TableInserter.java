/*
 * Buffers rows as column-name-to-value maps and writes them in batches through one prepared insert
 * statement on a database connection. addRecord queues a row and flushes once the queue reaches
 * its limit; saveToDatabase binds and executes each queued row, commits once, then empties the
 * queue.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class TableInserter {

    private static final Logger logger = Logger.getLogger(TableInserter.class);

    private static final int DEFAULT_QUEUE_SIZE = 500000;

    protected final DatabaseTable table;

    private List<Record> queue = new LinkedList<TableInserter.Record>();

    private DatabaseConnection connection;

    private final int queueLimit;

    /**
     * The deprecated constructors take the connection from the table's schema database instead of
     * receiving it.
     */
    @Deprecated
    public TableInserter(DatabaseTable table) {
        this(table, DEFAULT_QUEUE_SIZE);
    }

    @Deprecated
    public TableInserter(DatabaseTable table, int queueLimit) {
        this.table = table;
        this.queueLimit = queueLimit;
        this.connection = table.getSchema().getDatabase().getConnection();
    }

    public TableInserter(DatabaseTable table, DatabaseConnection connection) {
        this(table, connection, DEFAULT_QUEUE_SIZE);
    }

    public TableInserter(DatabaseTable table, DatabaseConnection connection, int queueLimit) {
        this.table = table;
        this.connection = connection;
        this.queueLimit = queueLimit;
    }

    public void addRecord(Record record) throws SQLException {
        queue.add(record);
        // The flush happens when the size reaches the limit, so with the default of 500000 the
        // 500000th add triggers the write; a limit of zero or less flushes on every add.
        if (queueLimit <= queue.size()) {
            saveToDatabase();
        }
    }

    public void saveToDatabase() throws SQLException {

        // An empty queue prepares no statement and commits nothing.
        if (queue.isEmpty()) {
            logger.info("The queue of records for table " + table.getFullName() + " is empty");
            return;
        }

        logger.info("Inserting to table " + table.getFullName() + " started.");

        String sql = table.getPreparedInsertSQLWithoutPrimaryKey();
        logger.debug(sql);

        PreparedStatement st = connection.prepareStatement(sql);

        // Timestamps are bound with a UTC calendar, so the stored value does not depend on the JVM
        // default time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        try {
            for (Record record : queue) {

                // Positions come from the column name, not from map order; the index is lowered by
                // one for the insert built without the primary key, so column index 3 binds
                // parameter 2.
                int shift = -1;

                for (Map.Entry<String, Object> en : record.record.entrySet()) {

                    Object value = en.getValue();

                    int index = table.getColumnIndex(en.getKey()) + shift;
                    // Every key in a record must name a table column, since the column is
                    // dereferenced for any non-timestamp value.
                    DatabaseColumn column = table.getColumn(en.getKey());

                    if (value instanceof Timestamp) {
                        st.setTimestamp(index, (Timestamp) value, calendar);
                    } else {

                        if (column.getColumnType().isString()) {
                            // Concatenation turns any other value into text; null stays NULL.
                            st.setString(index, value == null ? null : value + "");
                        } else {
                            // Non-text values go through the column type's modify before binding.
                            st.setObject(index, column.getColumnType().modify(value));
                        }

                    }
                }

                st.executeUpdate();
            }

            // One commit covers every row of the flush; if any step throws, the statement is still
            // closed, nothing is committed here, and the queue keeps its records.
            connection.commit();
        } finally {
            st.close();
        }
        queue.clear();
        logger.info("Inserting to table " + table.getFullName() + " finished.");

    }

    public int getQueueSize() {
        return queue.size();
    }

    public static class Record {

        public final Map<String, Object> record;

        public Record(Map<String, Object> record) {
            this.record = record;
        }

    }

}
