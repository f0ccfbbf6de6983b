/*
 * Drives the whole publication path against the GeoServerStandIn server: workspace, PostGIS
 * datastore, style, a table-backed layer with a time dimension, then reading back workspaces,
 * layers, capabilities and time values, and finally removal. Each step uses what earlier ones
 * made: the datastore is built on the schema, the layer lives in the Timed workspace and names the
 * dots style, and its time values come from rows inserted before publishing.
 */
package cz.ixroza.agentpolis.tools.geovisio.geoserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;

import org.junit.Test;

import com.vividsolutions.jts.geom.Point;

import cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchemaFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.table.GeometryTableFactory;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.Layer;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerFactory;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.style.StyleFactory;

public class GeoServerConnectionTest extends GeovisioTestSupport {

    @Test
    public void publishesWorkspaceDatastoreStyleAndTimeLayer() throws Exception {
        GeoServerConnection geoserver = new GeoServerConnection(settings);
        // The schema has the same name as the workspace, and the datastore below is built on it.
        DatabaseSchema schema = PostgisSchemaFactory.createSchemaAndConnect("Timed",
                settings.getDatabaseConnectionSettings(), true);
        // Names given as Timed and Dots are listed in lower case afterwards, so the lookups below
        // use timed and dots.
        assertTrue(geoserver.createWorkspace("Timed"));
        assertTrue(geoserver.createPostgisDatastore("Timed", schema));
        // The style must be absent before publishing, so the later true proves publishStyle made
        // it.
        assertFalse(geoserver.existsStyle("dots"));
        assertTrue(geoserver.publishStyle(new StyleFactory().createPointStyle("Dots", Color.RED, 4)));
        assertTrue(geoserver.existsStyle("dots"));

        LayerFactory layers = new LayerFactory(new GeometryTableFactory(schema), BoundingBox.DEFAULT, "Timed");
        // The layer object carries its table, which is created in the database on the next lines.
        Layer<Point> layer = layers.createLayerIncludingTable(new ArrayList<DatabaseColumn>(),
                new LayerSettings(Point.class, "stops", "dots", true));
        PostgisConnection connection = (PostgisConnection) schema.getDatabase().getConnection();
        connection.createComponent(layer.getTable());
        // Three rows, two with the same time, so the time dimension must list two distinct values.
        connection.executeUpdate("INSERT INTO timed.stops (from_time) VALUES ('2014-05-01 10:00:00+00'),"
                + "('2014-05-01 10:00:00+00'), ('2014-05-01 11:30:00+00')");
        // The layer is published with 3857 as its spatial reference code.
        assertTrue(geoserver.publishLayer(layer, 3857));

        assertTrue(geoserver.getAllWorkspaces().getNames().contains("timed"));
        assertTrue(geoserver.getAllLayers().getNames().contains("timed:stops"));
        assertEquals("dots", geoserver.getLayer("timed:stops").getDefaultStyle());
        // An unknown layer gives null rather than an exception.
        assertNull(geoserver.getLayer("timed:none"));
        assertTrue(geoserver.getCapabilities().contains("<Name>timed:stops</Name>"));
        assertArrayEquals(new String[] {"2014-05-01T10:00:00.000Z", "2014-05-01T11:30:00.000Z"},
                geoserver.getLayerTimeDimensionValues("timed:stops"));
        // Without the workspace prefix no time values are found.
        assertEquals(0, geoserver.getLayerTimeDimensionValues("stops").length);

        // Removing the datastore takes its layer with it, as the next check shows.
        assertTrue(geoserver.removeDatastore("timed", "timed"));
        assertFalse(geoserver.getAllLayers().getNames().contains("timed:stops"));
        assertTrue(geoserver.removeWorkspace("Timed"));
        assertFalse(geoserver.getAllWorkspaces().getNames().contains("timed"));
        connection.close();
    }
}
