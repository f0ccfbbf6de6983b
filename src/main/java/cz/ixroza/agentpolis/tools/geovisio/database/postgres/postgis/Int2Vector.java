package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import java.sql.SQLException;

import org.postgresql.util.PGobject;

/**
 * The PostgreSQL int2vector type (e.g. the column numbers of an index, "1 3"), as the driver hands
 * it over.
 */
public class Int2Vector extends PGobject {

    private static final long serialVersionUID = 4415262415830366325L;

    private short[] values = new short[0];

    public Int2Vector() {
        setType("int2vector");
    }

    @Override
    public void setValue(String value) throws SQLException {
        super.setValue(value);
        String trimmed = value == null ? "" : value.trim();
        String[] parts = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
        values = new short[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Short.parseShort(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw new SQLException("Not an int2vector: " + value, e);
        }
    }

    /**
     * Position of the value in the vector, or -1 if it is not there.
     */
    public int indexOf(short value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
