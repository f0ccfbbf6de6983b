/*
 * Round trips annotated objects through ExporterToDatabase and ImporterFromDatabase in H2 in
 * memory and in PostGIS. It also checks the lower layers: inserters for geometry tables and plain
 * tables, reading a table's structure back from PostGIS, and the PostGIS inserter's handling of
 * one failing row among many. Each test gets its schema from the DatabaseComponentFactory of a
 * BasicDatabaseType via createSchemaAndConnect with true as last argument, creates its tables
 * through the connection and only then inserts. Row counts are read with
 * GeovisioTestSupport.count.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import static cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import cz.ixroza.agentpolis.tools.geovisio.annotation.Attribute;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.h2.H2GeometryTableInserter;
import cz.ixroza.agentpolis.tools.geovisio.database.h2.H2InMemoryConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisColumnType;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisGeometryTableInserter;
import cz.ixroza.agentpolis.tools.geovisio.database.table.GeometryTableFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.table.TableInserter;
import cz.ixroza.agentpolis.tools.geovisio.layer.GeometryRecord;

public class DatabaseToolkitTest {

    /** Stored under its own text, not its name. */
    enum Quality {
        GOOD, BAD;

        /**
         * Gives "good" and "bad", so the column holds lower-case text and reading has to map that
         * text back to the constant.
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    /** An object of which only the annotated fields are stored. */
    static class Measurement {
        /**
         * Stored under the column StationName rather than the field's own name.
         */
        @Attribute(name = "StationName")
        private String station;
        @Attribute
        private int value;
        @Attribute
        private Timestamp measured;
        @Attribute
        private Quality quality;
        private String note = "not stored";

        Measurement() {
        }

        /**
         * time is in epoch milliseconds and becomes the Timestamp field.
         */
        Measurement(String station, int value, long time, Quality quality) {
            this.station = station;
            this.value = value;
            this.measured = new Timestamp(time);
            this.quality = quality;
        }
    }

    /** Written and read in a zone that is not UTC, where the inserters write timestamps. */
    private static List<Measurement> roundTrip(BasicDatabaseType type, String host, String user, String database)
            throws Exception {
        // Kept so the finally block can restore it; a failing write or read then never leaves
        // later tests in the Prague zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
        try {
            return writeAndRead(type, host, user, database);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static List<Measurement> writeAndRead(BasicDatabaseType type, String host, String user, String database)
            throws Exception {
        DatabaseComponentFactory factory = type.getDatabaseComponentFactory();
        DatabaseConnectionSettings settings = new DatabaseConnectionSettings(host, 5432, user, user, database,
                "ignored");
        // The schema is created and the connection opened in one call; the connection is taken
        // from the schema's database.
        DatabaseSchema schema = factory.createSchemaAndConnect("Toolkit", settings, true);
        DatabaseConnection connection = schema.getDatabase().getConnection();
        // The database type may rewrite the schema name, and the schema must carry the rewritten
        // form.
        assertEquals(type.modifyName("Toolkit"), schema.getName());

        // Two objects, one with a null quality, so the check covers a null enum as well as a set
        // one.
        DatabaseTable table = new ExporterToDatabase(connection, factory).exportToTable(
                Arrays.asList(new Measurement("Brno", 7, 1000000L, Quality.GOOD),
                        new Measurement("Praha", 9, 2000000L, null)),
                Measurement.class, schema, "Measurements");

        List<Measurement> read = new ImporterFromDatabase(connection).importFromTable(Measurement.class, table);
        // The order rows come back in is not relied on: sorting by value puts Brno (7) before
        // Praha (9), and subtraction cannot overflow with values this small.
        read.sort((a, b) -> a.value - b.value);
        return read;
    }

    private static void assertReadBack(List<Measurement> read) {
        assertEquals(2, read.size());
        assertEquals("Brno", read.get(0).station);
        assertEquals(7, read.get(0).value);
        // The same instant must come back after being written and read in the Prague zone.
        assertEquals(new Timestamp(1000000L), read.get(0).measured);
        assertEquals(Quality.GOOD, read.get(0).quality);
        assertEquals("Praha", read.get(1).station);
        // A null enum value is read back as null.
        assertEquals(null, read.get(1).quality);
    }

    @Test
    public void exportsAndImportsAnnotatedObjectsInH2InMemory() throws Exception {
        // H2 gets an empty host and user sa.
        assertReadBack(roundTrip(BasicDatabaseType.H2_IN_MEMORY, "", "sa", "toolkit"));
    }

    @Test
    public void exportsAndImportsAnnotatedObjectsInPostgis() throws Exception {
        assertReadBack(roundTrip(BasicDatabaseType.POSTGIS, "localhost", "geovisio", "geovisio"));
    }

    @Test
    public void insertsGeometryRecordsAndRowsInH2() throws Exception {
        DatabaseComponentFactory factory = BasicDatabaseType.H2_IN_MEMORY.getDatabaseComponentFactory();
        // In-memory H2 settings: empty host, port 0, user sa and an empty password.
        DatabaseSchema schema = factory.createSchemaAndConnect("geo",
                new DatabaseConnectionSettings("", 0, "sa", "", "geometries"), true);
        H2InMemoryConnection connection = (H2InMemoryConnection) schema.getDatabase().getConnection();
        // A point geometry table with one extra text column, label.
        DatabaseTable places = new GeometryTableFactory(schema, factory).createGeomTable("places", Point.class,
                Collections.singletonList(factory.createColumn("label", String.class)));
        connection.createComponent(places);

        H2GeometryTableInserter inserter = new H2GeometryTableInserter(places, connection);
        Map<String, Object> description = new HashMap<>();
        description.put("label", "centre");
        Point point = new GeometryFactory().createPoint(new Coordinate(16.6, 49.2));
        // After the geometry come the start time, no end time, 2.5 and the color 255, which the
        // first query below filters on, then the label map.
        inserter.add(new GeometryRecord<>(point, new Timestamp(0), null, 2.5, 255, description));
        // a missing label is stored as NULL, not as the text "null"
        inserter.add(new GeometryRecord<>(point, new Timestamp(0), null, 2.5, 0, Collections.singletonMap("label", null)));
        // Indexes are created after the rows are saved.
        inserter.saveToDatabase();
        inserter.createIndexes();
        // H2 folds unquoted names to upper case, which is why the queries use GEO.PLACES and
        // LABEL.
        assertEquals(1, count(connection, "SELECT count(*) FROM GEO.PLACES WHERE LABEL = 'centre' AND COLOR = 255"));
        assertEquals(1, count(connection, "SELECT count(*) FROM GEO.PLACES WHERE LABEL IS NULL"));

        Map<String, Class<?>> columns = new HashMap<>();
        columns.put("name", String.class);
        DatabaseTable plain = factory.createTable("plain", schema, columns);
        connection.createComponent(plain);
        // A queue limit of 2: adding the second record writes the queue out.
        TableInserter rows = new TableInserter(plain, connection, 2);
        for (String name : new String[] {"a", "b", null}) {
            rows.addRecord(new TableInserter.Record(Collections.<String, Object>singletonMap("name", name)));
        }
        // the second record reached the queue limit and was written
        assertEquals(1, rows.getQueueSize());
        // Two rows are in the table before saveToDatabase is called.
        assertEquals(2, count(connection, "SELECT count(*) FROM GEO.PLAIN"));
        rows.saveToDatabase();
        // saveToDatabase writes the one record left in the queue, giving three rows.
        assertEquals(3, count(connection, "SELECT count(*) FROM GEO.PLAIN"));
        assertEquals(1, count(connection, "SELECT count(*) FROM GEO.PLAIN WHERE NAME IS NULL"));
        connection.close();
    }

    @Test
    public void readsTableStructureFromPostgis() throws Exception {
        DatabaseComponentFactory factory = BasicDatabaseType.POSTGIS.getDatabaseComponentFactory();
        DatabaseSchema schema = factory.createSchemaAndConnect("structure",
                new DatabaseConnectionSettings("localhost", 5432, "geovisio", "geovisio", "geovisio"), true);
        DatabaseConnection connection = schema.getDatabase().getConnection();
        // Besides the columns the factory adds, the table has lanes and name, which the structure
        // check later reads back.
        DatabaseTable table = new GeometryTableFactory(schema).createGeomTable("roads", Point.class,
                new ArrayList<DatabaseColumn>(Arrays.asList(factory.createColumn("lanes", int.class),
                        factory.createColumn("name", String.class))));
        connection.createComponent(table);
        // A two-column index with name first, made by hand so that reading the structure has to
        // find it in the database.
        connection.executeUpdate(factory.createIndex("roads_name_lanes", table, table.getColumn("name"),
                table.getColumn("lanes")).getCreateSQL());
        // Added outside the toolkit, so only the database knows of this column.
        connection.executeUpdate("ALTER TABLE structure.roads ADD COLUMN opened timestamp");

        // Builds the table description from what the database reports, not from the table object
        // above.
        DatabaseTable read = factory.createTableFromDatabase(connection, "structure", "roads");

        // the key and the eight columns, whose values bind to parameters 1 to 9
        assertEquals(9, read.getFullPreparedInsertSQL().split("\\?").length - 1);
        // Names are quoted and the key id comes first.
        assertTrue(read.getFullPreparedInsertSQL().startsWith("INSERT INTO \"structure\".\"roads\"(\"id\","));
        assertEquals("timestamp with time zone", read.getColumn("from_time").getColumnType().getDatabaseName());
        // The index starts with name, and the structure read marks name as fully indexed but not
        // lanes.
        assertTrue(read.getColumn("name").hasFullIndex());
        assertFalse(read.getColumn("lanes").hasFullIndex());
        assertEquals("geometry", read.getColumn("geom").getColumnType().getDatabaseName());
        // information_schema names these "double precision" and "timestamp without time zone"
        assertEquals(PostgisColumnType.DOUBLE, read.getColumn("style_parameter").getColumnType());
        assertEquals(PostgisColumnType.TIMESTAMP, read.getColumn("opened").getColumnType());
        // The row sets every column except the key id.
        Map<String, Object> row = new HashMap<>();
        row.put("geom", new GeometryFactory().createPoint(new Coordinate(16.6, 49.2)));
        row.put("from_time", new Timestamp(0));
        row.put("to_time", new Timestamp(0));
        row.put("lanes", 2);
        row.put("name", "Husova");
        row.put("style_parameter", 1.5);
        row.put("color", 0);
        row.put("opened", new Timestamp(0));
        TableInserter inserter = new TableInserter(read, connection);
        inserter.addRecord(new TableInserter.Record(row));
        inserter.saveToDatabase();
        // 1.5 is exact as a double, so the equality test on the stored value is reliable.
        assertEquals(1, count(connection, "SELECT count(*) FROM structure.roads WHERE style_parameter = 1.5"));
        connection.close();
    }

    @Test
    public void postgisInserterSkipsAFailingRecordAndCommitsTheOthers() throws Exception {
        DatabaseComponentFactory factory = BasicDatabaseType.POSTGIS.getDatabaseComponentFactory();
        DatabaseSchema schema = factory.createSchemaAndConnect("inserter",
                new DatabaseConnectionSettings("localhost", 5432, "geovisio", "geovisio", "geovisio"), true);
        DatabaseConnection connection = schema.getDatabase().getConnection();
        // Integer.class gives the type of the key, matching the integer ids the records carry as
        // their first argument.
        DatabaseTable table = new GeometryTableFactory(schema, factory).createGeomTable("stops", Point.class,
                Integer.class, new ArrayList<DatabaseColumn>());
        connection.createComponent(table);

        PostgisGeometryTableInserter inserter = new PostgisGeometryTableInserter(table);
        Point point = new GeometryFactory().createPoint(new Coordinate(16.6, 49.2));
        // Id 1 is added here and again by the loop, so 20001 records carry 20000 distinct ids.
        inserter.add(new GeometryRecord<>(1, point, new Timestamp(0), null, 1, 0, new HashMap<String, Object>()));
        // more rows than the server's default lock table holds savepoints for at once
        for (int id = 1; id <= 20000; id++) {
            inserter.add(new GeometryRecord<>(id, point, new Timestamp(0), null, 1, 0, new HashMap<String, Object>()));
        }
        // All 20001 records are written by this one call.
        inserter.saveToDatabase();
        // the repeated id fails alone
        assertEquals(20000, count(connection, "SELECT count(*) FROM inserter.stops"));
        connection.close();
    }
}
