/*
 * Runs the whole pipeline once against a local database and GeoServer. It fills a stops table,
 * publishes a point layer of stops and a line layer of trips through the same Visualisation, then
 * prints what GeoServer and the layer tables hold. The stops table has to be filled and committed
 * before the trips layer is built, because the trip adapter resolves stop ids through the
 * database. The container helper turns a class and field names into the attribute and spatial
 * sources that each visualize call reads.
 */
package cz.ixroza.agentpolis.tools.geovisio.example;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

import cz.ixroza.agentpolis.tools.geovisio.annotation.Attribute;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryAdapterFactory;
import cz.ixroza.agentpolis.tools.geovisio.geoserver.GeoServerConnection;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.StaticVisParameterMapper;
import cz.ixroza.agentpolis.tools.geovisio.settings.NameSettings;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.Visualisation;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

/**
 * Publishes three stops as a point layer and two trips between them as a line layer of the
 * visualisation "example". Arguments: the GeoServer URL (default http://localhost:8080/geoserver).
 * The database is the one scripts/setup-database.sh makes.
 */
public class VisualisationExample {

    /**
     * Stop id and name become columns, the id under the name stop_id; position is read only as the
     * spatial field.
     */
    static class Stop {
        @Attribute(name = "stop_id")
        String id;
        @Attribute
        String name;
        Coordinate position;

        Stop(String id, String name, double lon, double lat) {
            this.id = id;
            this.name = name;
            this.position = new Coordinate(lon, lat);
        }
    }

    /**
     * from and to hold stop ids, not coordinates, and serve only as spatial fields; passengers is
     * the only column.
     */
    static class Trip {
        String from;
        String to;
        @Attribute
        int passengers;

        Trip(String from, String to, int passengers) {
            this.from = from;
            this.to = to;
            this.passengers = passengers;
        }
    }

    public static void main(String[] args) throws Exception {
        // An optional first argument replaces the default GeoServer URL; further arguments are
        // ignored.
        String geoserverUrl = args.length > 0 ? args[0] : "http://localhost:8080/geoserver";
        VisualisationSettings settings = new VisualisationSettings("localhost", 5432, "geovisio", "geovisio",
                "geovisio", geoserverUrl, "admin", "geoserver");
        // Coordinates are passed as longitude then latitude, matching Coordinate's x and y.
        List<Stop> stops = Arrays.asList(new Stop("S1", "Hlavni nadrazi", 16.6127, 49.1906),
                new Stop("S2", "Ceska", 16.6053, 49.1971), new Stop("S3", "Mendlovo namesti", 16.5935, 49.1905));
        List<Trip> trips = Arrays.asList(new Trip("S1", "S2", 40), new Trip("S2", "S3", 25));

        // The box, given in SRID 4326, spans longitudes 16.5 to 16.7 and latitudes 49.1 to 49.3,
        // so all three stops fall inside it.
        Visualisation visualisation = new Visualisation("example", 4326, 3857, settings,
                new BoundingBox(16.5, 49.1, 16.7, 49.3, 4326), new StaticVisParameterMapper(Color.RED, 6), true);

        // the stops also go to a GTFS stops table, from which the line adapter reads the trips' ends
        PostgisConnection connection = new PostgisConnection(settings.getDatabaseConnectionSettings());
        connection.connect();
        // The column order stop_id, stop_lat, stop_lon fixes the parameter positions of the insert
        // below.
        connection.executeUpdate("CREATE TABLE example.gtfs_stops (stop_id varchar PRIMARY KEY, stop_lat float8, "
                + "stop_lon float8)");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO example.gtfs_stops VALUES (?, ?, ?)");
        for (Stop stop : stops) {
            insert.setString(1, stop.id);
            // Latitude is position.y and longitude position.x, so the two are swapped relative to
            // the Stop constructor.
            insert.setDouble(2, stop.position.y);
            insert.setDouble(3, stop.position.x);
            insert.executeUpdate();
        }
        // The trip adapter below gets its own connection, which can only see these rows once they
        // are committed.
        connection.commit();

        visualisation.visualize(stops, container(Stop.class, SpatialFieldTypeEnum.SINGLE_NODE, "position"),
                new LayerSettings(Point.class, "stops", NameSettings.POINT_PARAMETER_STYLE_NAME),
                new GeometryAdapterFactory().createCoordinatePointAdapter(4326));
        // The trip fields are mapped by name, from as FROM_NODE and to as TO_NODE, and the adapter
        // is given the same database settings and the name example.
        visualisation.visualize(trips,
                container(Trip.class, SpatialFieldTypeEnum.FROM_NODE, "from", SpatialFieldTypeEnum.TO_NODE, "to"),
                new LayerSettings(LineString.class, "trips", NameSettings.LINE_PARAMETER_STYLE_NAME),
                new GeometryAdapterFactory().createGtfsDbIdLineAdapter(4326,
                        new PostgisConnection(settings.getDatabaseConnectionSettings()), "example"));

        GeoServerConnection geoserver = new GeoServerConnection(settings);
        System.out.println("GeoServer layers: " + geoserver.getAllLayers().getNames());
        for (String layer : new String[] {"stops", "trips"}) {
            System.out.println("Layer example:" + layer + " default style: "
                    + geoserver.getLayer("example:" + layer).getDefaultStyle());
            // Each table is expected to have id, geom, color and style_parameter columns; getLong
            // and the other getters throw if one is missing.
            ResultSet rows = connection.executeQuery("SELECT *, ST_AsText(geom) AS wkt FROM example." + layer);
            while (rows.next()) {
                System.out.println("  row " + rows.getLong("id") + ": " + rows.getString("wkt") + " color="
                        + rows.getInt("color") + " style_parameter=" + rows.getDouble("style_parameter"));
            }
        }
        connection.close();
    }

    /**
     * Annotated fields as attributes, the named fields as spatial fields (type, field name, ...).
     */
    private static AttributeSourceContainer container(Class<?> type, Object... spatialFields) throws Exception {
        Map<SpatialFieldType, AttributeSource> spatial = new HashMap<>();
        // Arguments after the class come in pairs of a spatial type and a field name, e.g.
        // FROM_NODE, "from", TO_NODE, "to" gives a map of two sources, each named after its field;
        // an odd count throws an index exception and misplaced types a ClassCastException.
        for (int i = 0; i < spatialFields.length; i += 2) {
            String field = (String) spatialFields[i + 1];
            spatial.put((SpatialFieldType) spatialFields[i], new AttributeFieldSource(type.getDeclaredField(field),
                    field));
        }
        // Copied into a new list because a List of AttributeFieldSource is not a List of
        // AttributeSource.
        List<AttributeSource> attributes = new ArrayList<>(
                new AttributeSourceFactory().createAttributeFieldSourcesOnlyAnnotated(type));
        return new AttributeSourceContainer(null, attributes, spatial, null, null);
    }
}
