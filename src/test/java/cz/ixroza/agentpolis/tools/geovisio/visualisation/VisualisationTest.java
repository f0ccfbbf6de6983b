/*
 * Integration tests for Visualisation against a PostGIS database and a GeoServer, reached through
 * GeovisioTestSupport's settings, connect and count. Each test builds a Visualisation that takes
 * coordinates in SRID 4326 and stores them in 3857, creating a database schema and a GeoServer
 * workspace named after the visualisation in lower case. The tests then write Item objects into
 * layers, through attribute sources that read Item's fields by reflection and a geometry adapter
 * per layer. The tables are checked by SQL, and the published layers and styles through
 * GeoServerConnection.
 */
package cz.ixroza.agentpolis.tools.geovisio.visualisation;

import static cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport.connect;
import static cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geoserver.standin.GeoServerStandIn;
import org.junit.Test;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryAdapterFactory;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.PolygonAdapter;
import cz.ixroza.agentpolis.tools.geovisio.geoserver.GeoServerConnection;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.Layer;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.StaticVisParameterMapper;
import cz.ixroza.agentpolis.tools.geovisio.settings.NameSettings;

public class VisualisationTest extends GeovisioTestSupport {

    /**
     * The item positions used below, 16.6 to 16.61 and 49.2 to 49.21, lie inside this box's 16.5
     * to 16.7 and 49.1 to 49.3 ranges.
     */
    private static final BoundingBox BRNO = new BoundingBox(16.5, 49.1, 16.7, 49.3, 4326);

    /** A plain object: an id, a name, a place, the stops it joins, its area and its time. */
    static class Item {
        long id;
        String stopName;
        Coordinate position;
        String from;
        String to;
        Polygon area;
        Timestamp time;

        /**
         * The area is a closed triangle: for item 1 it runs from (16.6, 49.2) to (16.61, 49.2) to
         * (16.6, 49.21) and back to the start, because a linear ring must repeat its first point.
         */
        Item(long id, String stopName, double lon, double lat, String from, String to) {
            this.id = id;
            this.stopName = stopName;
            this.position = new Coordinate(lon, lat);
            this.from = from;
            this.to = to;
            GeometryFactory factory = new GeometryFactory();
            this.area = factory.createPolygon(factory.createLinearRing(new Coordinate[] {position,
                    new Coordinate(lon + 0.01, lat), new Coordinate(lon, lat + 0.01), position}), null);
            // Each id adds 60000 ms, so items 1 and 2 are one minute apart and give two distinct
            // time values.
            this.time = new Timestamp(1400000000000L + id * 60000);
        }
    }

    /**
     * getDeclaredField throws NoSuchFieldException for a misspelt name, which fails the test
     * before any layer is written. The field name doubles as the attribute name.
     */
    private static AttributeSource field(String name) throws Exception {
        return new AttributeFieldSource(Item.class.getDeclaredField(name), name);
    }

    /**
     * The arguments come in pairs of type and field name. For example, (FROM_NODE, "from",
     * TO_NODE, "to") gives a two-entry map, and an odd count runs past the array on its last key.
     * Every container reads the id from "id", one attribute from "stopName" and the time from
     * "time".
     */
    private static AttributeSourceContainer container(Object... spatialFields) throws Exception {
        Map<SpatialFieldType, AttributeSource> spatial = new HashMap<>();
        for (int i = 0; i < spatialFields.length; i += 2) {
            spatial.put((SpatialFieldType) spatialFields[i], field((String) spatialFields[i + 1]));
        }
        return new AttributeSourceContainer(field("id"), Arrays.asList(field("stopName")), spatial, field("time"),
                null);
    }

    /**
     * Every test visualisation uses the same SRIDs and box. By default each feature gets blue and
     * parameter 3, unless a layer passes its own mapper.
     */
    private static Visualisation create(String name, boolean deleteIfAlreadyExist) throws Exception {
        return new Visualisation(name, 4326, 3857, settings, BRNO, new StaticVisParameterMapper(Color.BLUE, 3),
                deleteIfAlreadyExist);
    }

    @Test
    public void createsMissingDatabaseWithStylesSchemaWorkspaceAndDatastore() throws Exception {
        // A server-level connection, used both to drop the database and to look it up in
        // pg_database afterwards.
        PostgisConnection server = connect("");
        // Dropping first means the constructor must create the database on every run.
        server.executeUpdate("DROP DATABASE IF EXISTS geovisio_created");
        // a GeoServer of its own, which has no styles yet
        GeoServerStandIn newGeoServer = GeoServerStandIn.start("admin", "geoserver");
        // Settings that point both at the new GeoServer and at the database dropped above.
        VisualisationSettings newDatabase = GeovisioTestSupport.settings(newGeoServer, "geovisio_created");

        // The constructor alone creates the database, styles, schema, workspace and datastore, so
        // its result is not kept. Passing false is enough because nothing exists yet to delete.
        new Visualisation("Fresh", 4326, 3857, newDatabase, BRNO, new StaticVisParameterMapper(Color.RED, 1), false);

        assertEquals(1, count(server, "SELECT count(*) FROM pg_database WHERE datname = 'geovisio_created'"));
        server.close();
        GeoServerConnection geoserver = new GeoServerConnection(newDatabase);
        // the styles are made on the same run that made the database
        assertTrue(geoserver.existsStyle(NameSettings.POINT_PARAMETER_STYLE_NAME));
        assertTrue(geoserver.existsStyle(NameSettings.LINE_PARAMETER_STYLE_NAME));
        assertTrue(geoserver.existsStyle(NameSettings.POLYGON_PARAMETER_STYLE_NAME));
        // The workspace is "fresh", the lower-cased form of the name "Fresh"; the schema checked
        // below is named the same way.
        assertTrue(geoserver.getAllWorkspaces().getNames().contains("fresh"));
        PostgisConnection created = connect("geovisio_created");
        assertEquals(1, count(created, "SELECT count(*) FROM information_schema.schemata WHERE schema_name = 'fresh'"));
        created.close();
        newGeoServer.stop();
    }

    @Test
    public void deleteIfAlreadyExistRemovesTheOldSchema() throws Exception {
        // The first call makes sure the schema exists before a table is added behind the
        // Visualisation's back.
        create("replaced", true);
        PostgisConnection connection = connect("geovisio");
        connection.executeUpdate("CREATE TABLE replaced.old (id integer)");

        // With deleteIfAlreadyExist true, the old schema and its extra table must be dropped, so
        // the recreated schema holds no tables.
        create("replaced", true);

        assertEquals(0, count(connection, "SELECT count(*) FROM information_schema.tables WHERE table_schema = "
                + "'replaced'"));
        connection.close();
    }

    @Test
    public void visualizesPointsLinesAndPolygonsSkippingObjectsWithoutGeometry() throws Exception {
        Visualisation visualisation = create("layers", true);
        PostgisConnection connection = connect("geovisio");
        // The line adapter below looks up stop ids in the gtfs_stops table of the "layers" schema.
        connection.executeUpdate("CREATE TABLE layers.gtfs_stops (stop_id varchar, stop_lat float8, stop_lon float8)");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO layers.gtfs_stops VALUES (?, ?, ?)");
        for (Object[] stop : new Object[][] {{"A", 49.2, 16.6}, {"B", 49.21, 16.61}}) {
            insert.setString(1, (String) stop[0]);
            insert.setDouble(2, (Double) stop[1]);
            insert.setDouble(3, (Double) stop[2]);
            insert.executeUpdate();
        }
        // The line adapter reads through its own connection, so these rows must be committed
        // before they become visible to it.
        connection.commit();
        // the second item joins a stop that does not exist
        List<Item> items = Arrays.asList(new Item(1, "First", 16.6, 49.2, "A", "B"),
                new Item(2, "Second", 16.61, 49.21, "B", "missing"));

        // The points layer is kept so its name can be used for the time-dimension check at the
        // end.
        Layer<Point> points = visualisation.visualize(items, container(SpatialFieldTypeEnum.SINGLE_NODE, "position"),
                new LayerSettings(Point.class, "Points", NameSettings.POINT_PARAMETER_STYLE_NAME, true),
                new GeometryAdapterFactory().createCoordinatePointAdapter(4326));
        // Item 1 joins stops A and B and yields a two-point line. Item 2's "missing" stop has no
        // row, so that item is skipped and the lines table ends with one row.
        visualisation.visualize(items,
                container(SpatialFieldTypeEnum.FROM_NODE, "from", SpatialFieldTypeEnum.TO_NODE, "to"),
                new LayerSettings(LineString.class, "lines", NameSettings.LINE_PARAMETER_STYLE_NAME),
                new GeometryAdapterFactory().createGtfsDbIdLineAdapter(4326, connect("geovisio"), "layers"));
        // This layer's own mapper overrides the visualisation's blue and 3, so both polygon rows
        // carry green's RGB value.
        visualisation.visualize(items, container(SpatialFieldTypeEnum.POLYGON, "area"),
                new LayerSettings(Polygon.class, "polygons", NameSettings.POLYGON_PARAMETER_STYLE_NAME),
                new PolygonAdapter(), new StaticVisParameterMapper(Color.GREEN, 0.5));

        // The stopName attribute appears as the stopname column. Color and style_parameter come
        // from the mapper, and from_time comes from the time source.
        ResultSet row = connection.executeQuery("SELECT id, stopname, ST_X(geom), ST_Y(geom), ST_SRID(geom), color, "
                + "style_parameter, from_time FROM layers.points ORDER BY id");
        assertTrue(row.next());
        assertEquals(1, row.getLong(1));
        assertEquals("First", row.getString(2));
        // These are 16.6 and 49.2 reprojected from 4326 to 3857, checked within 1.0 unit.
        assertEquals(1847903.5, row.getDouble(3), 1.0);
        assertEquals(6308865.6, row.getDouble(4), 1.0);
        assertEquals(3857, row.getInt(5));
        // The colour is stored as the int from Color.getRGB, here the default mapper's blue.
        assertEquals(Color.BLUE.getRGB(), row.getInt(6));
        assertEquals(3.0, row.getDouble(7), 0.0);
        assertEquals(items.get(0).time, row.getTimestamp(8));
        assertEquals(2, count(connection, "SELECT count(*) FROM layers.points"));
        assertEquals(1, count(connection, "SELECT count(*) FROM layers.lines WHERE ST_NPoints(geom) = 2"));
        assertEquals(1, count(connection, "SELECT count(*) FROM layers.lines"));
        assertEquals(2, count(connection, "SELECT count(*) FROM layers.polygons WHERE color = "
                + Color.GREEN.getRGB()));
        connection.close();

        GeoServerConnection geoserver = new GeoServerConnection(settings);
        // The style names are checked as literals, so they must match what the NameSettings style
        // constants given in LayerSettings publish as.
        assertEquals("parameter_point", geoserver.getLayer("layers:points").getDefaultStyle());
        assertEquals("parameter_line", geoserver.getLayer("layers:lines").getDefaultStyle());
        assertEquals("parameter_polygon", geoserver.getLayer("layers:polygons").getDefaultStyle());
        // The two items, one minute apart, yield two time-dimension values. The layer name comes
        // from getName because the table is the lower-cased form of "Points".
        assertEquals(2, geoserver.getLayerTimeDimensionValues("layers:" + points.getName()).length);
    }

    @Test
    public void addsToLayersPublishesTablesAndRemovesTheBackend() throws Exception {
        Visualisation visualisation = create("more", true);
        PostgisComponentFactory factory = new PostgisComponentFactory();
        // The only declared attribute column is stopName, so the layers created here start empty.
        List<DatabaseColumn> columns = Collections.singletonList(factory.createColumn("stopName", String.class));
        // Creates the table and publishes the layer in one call. The second layer below does the
        // same in two steps: the layer factory creates it, then publishLayerIncludingTable
        // publishes it.
        Layer<Point> layer = visualisation.createAndPublishLayerIncludingTable(columns,
                new LayerSettings(Point.class, "empty", NameSettings.POINT_PARAMETER_STYLE_NAME));
        Layer<Point> second = visualisation.getLayerFactory().createLayerIncludingTable(columns,
                new LayerSettings(Point.class, "second", NameSettings.POINT_PARAMETER_STYLE_NAME));
        visualisation.publishLayerIncludingTable(second);

        // addToLayer appends to an existing layer instead of creating one. Null id and time
        // sources are passed, so only stopName and the point geometry come from the item.
        visualisation.addToLayer(Arrays.asList(new Item(5, "Added", 16.6, 49.2, null, null)),
                new AttributeSourceContainer(null, Arrays.asList(field("stopName")),
                        Collections.singletonMap(SpatialFieldTypeEnum.SINGLE_NODE, field("position")), null, null),
                layer, new GeometryAdapterFactory().createCoordinatePointAdapter(4326));

        PostgisConnection connection = connect("geovisio");
        assertEquals(1, count(connection, "SELECT count(*) FROM more.empty WHERE stopname = 'Added'"));
        // Only the first layer received the item, so the second one's table stays empty even
        // though it is published.
        assertEquals(0, count(connection, "SELECT count(*) FROM more.second"));
        GeoServerConnection geoserver = new GeoServerConnection(settings);
        assertTrue(geoserver.getAllLayers().getNames().containsAll(Arrays.asList("more:empty", "more:second")));

        // Both the GeoServer workspace and the database schema must be gone after this call, as
        // the two checks below show.
        visualisation.removeBackend();

        assertFalse(geoserver.getAllWorkspaces().getNames().contains("more"));
        assertEquals(0, count(connection, "SELECT count(*) FROM information_schema.schemata WHERE schema_name = "
                + "'more'"));
        connection.close();
    }
}
