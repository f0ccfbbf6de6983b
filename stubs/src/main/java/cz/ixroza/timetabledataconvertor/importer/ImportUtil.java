/*
 * Stand-in for the timetable converter's type of the same name, outside code that can't be had
 * here: a small working replacement with only the members this project calls.
 */
package cz.ixroza.timetabledataconvertor.importer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Runs SQL scripts and inserts text rows on one connection, converting numbers where a column is numeric. */
public class ImportUtil {

    private final Connection connection;

    public ImportUtil(Connection connection) {
        this.connection = connection;
    }

    public void executeScript(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            for (String part : sql.split(";")) {
                if (!part.trim().isEmpty()) {
                    statement.execute(part);
                }
            }
        }
    }

    /** Inserts the rows into the table's columns named in the header; other header names are skipped. */
    public int insertRows(String table, String[] header, List<String[]> rows) throws SQLException {
        List<String> columns = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        try (Statement statement = connection.createStatement()) {
            ResultSetMetaData meta = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String name = meta.getColumnName(i).toLowerCase(Locale.ROOT);
                for (int h = 0; h < header.length; h++) {
                    if (header[h].trim().toLowerCase(Locale.ROOT).equals(name)) {
                        columns.add(name);
                        types.add(meta.getColumnType(i));
                        positions.add(h);
                    }
                }
            }
        }
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement insert = connection.prepareStatement(sql)) {
            for (String[] row : rows) {
                for (int c = 0; c < columns.size(); c++) {
                    int position = positions.get(c);
                    String value = position < row.length ? row[position].trim() : "";
                    insert.setObject(c + 1, convert(value, types.get(c)));
                }
                insert.addBatch();
            }
            insert.executeBatch();
        }
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
        return rows.size();
    }

    private static Object convert(String value, int type) {
        if (value.isEmpty()) {
            return null;
        }
        switch (type) {
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.SMALLINT:
            return Integer.valueOf(value);
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.REAL:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return Double.valueOf(value);
        default:
            return value;
        }
    }
}