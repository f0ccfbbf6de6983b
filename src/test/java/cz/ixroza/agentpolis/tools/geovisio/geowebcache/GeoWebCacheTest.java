/*
 * Checks GeoWebCache handling on the GeoServerStandIn server from GeovisioTestSupport: adding,
 * time-enabling and deleting a cached layer, and the seed, truncate and reseed tasks run on it. A
 * second test builds a whole visualisation and checks that each of its distinct time values is
 * seeded. Layer existence is read as the HTTP status of the layer's REST XML, and seeded times
 * from the seed requests that standIn records.
 */
package cz.ixroza.agentpolis.tools.geovisio.geowebcache;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Point;

import cz.ixroza.agentpolis.tools.geovisio.GeovisioTestSupport;
import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldTypeEnum;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeFieldSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSource;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryAdapterFactory;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.StaticVisParameterMapper;
import cz.ixroza.agentpolis.tools.geovisio.settings.NameSettings;
import cz.ixroza.agentpolis.tools.geovisio.util.HttpTools;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.Visualisation;

public class GeoWebCacheTest extends GeovisioTestSupport {

    /**
     * Its fields are read by reflection through AttributeFieldSource; latitude is fixed, so
     * vehicles differ only in longitude and time.
     */
    static class Vehicle {
        Coordinate position;
        Timestamp time;

        Vehicle(double lon, long minute) {
            position = new Coordinate(lon, 49.2);
            // A fixed base in epoch milliseconds plus whole minutes: minute 2 lies 120000 ms after
            // the base.
            time = new Timestamp(1400000000000L + minute * 60000);
        }
    }

    /**
     * 200 while the layer exists, 404 once it is deleted.
     */
    private static int status(String layer) throws Exception {
        return HttpTools.sendGETRequest(standIn.getUrl() + "/gwc/rest/layers/" + layer + ".xml", "admin",
                "geoserver").getStatusLine().getStatusCode();
    }

    @Test
    public void managesLayersAndRunsSeedTasks() throws Exception {
        GeoWebCacheConnection gwc = new GeoWebCacheConnection(settings);
        // Zoom levels 0 to 2 of EPSG:900913, the range behind the tile count checked below.
        GeoWebCacheOperationSettings operation = new GeoWebCacheOperationSettings("cached", "EPSG:900913", 0, 2);
        gwc.addLayer(operation);
        assertEquals(200, status("cached"));
        gwc.modifyLayerToEnableTime(operation);

        // The operations are sent with no extra parameters.
        List<NameValuePair> none = Collections.emptyList();
        assertEquals(200, gwc.executeOperation(GeoWebCacheConnection.SEED, operation, none).getStatusLine()
                .getStatusCode());
        gwc.executeOperation(GeoWebCacheConnection.TRUNCATE, operation, none);
        gwc.executeOperation(GeoWebCacheConnection.RESEED, operation, none);
        // Read right after the three calls; both seeding tasks must still be in the list.
        List<GeoWebCacheTask> tasks = gwc.getRunningTasks("cached");
        // 1 + 4 + 16 tiles for each seed and reseed; truncating is done at once
        assertEquals(2, tasks.size());
        assertEquals(21, tasks.get(0).totalTilesToProcess);
        assertEquals(GeoWebCacheTask.GeoWebCacheTaskStatus.RUNNING, tasks.get(0).status);

        // Deleting the layer must make its REST address answer 404.
        gwc.deleteLayer(operation);
        assertEquals(404, status("cached"));
    }

    @Test
    public void seedsEveryTimeValueInBatches() throws Exception {
        // Data in 4326 is shown in 3857, inside a box from 16.5 to 16.7 by 49.1 to 49.3 that holds
        // every vehicle.
        Visualisation visualisation = new Visualisation("seeded", 4326, 3857, settings,
                new BoundingBox(16.5, 49.1, 16.7, 49.3, 4326), new StaticVisParameterMapper(Color.RED, 1), true);
        // Two vehicles share minute 2, so there are three distinct times for four vehicles.
        List<Vehicle> vehicles = Arrays.asList(new Vehicle(16.6, 0), new Vehicle(16.61, 1), new Vehicle(16.62, 2),
                new Vehicle(16.63, 2));
        AttributeSource position = new AttributeFieldSource(Vehicle.class.getDeclaredField("position"), "position");
        AttributeSource time = new AttributeFieldSource(Vehicle.class.getDeclaredField("time"), "time");
        // The position field fills the SINGLE_NODE spatial field and the time field the time
        // attribute; there are no other attributes.
        visualisation.visualize(vehicles, new AttributeSourceContainer(null, new ArrayList<AttributeSource>(),
                Collections.singletonMap(SpatialFieldTypeEnum.SINGLE_NODE, position), time, null),
                new LayerSettings(Point.class, "vehicles", NameSettings.POINT_PARAMETER_STYLE_NAME, true),
                new GeometryAdapterFactory().createCoordinatePointAdapter(4326));
        // The layer name joins the visualisation name and the layer name with a colon; zoom level
        // 0 only.
        GeoWebCacheOperationSettings operation = new GeoWebCacheOperationSettings("seeded:vehicles", "EPSG:900913",
                0, 0);
        new GeoWebCacheConnection(settings).addLayer(operation);

        new GeoWebCacheSeeder(settings, 2).seedTimeLayer(operation, 0);

        List<String> seeded = new ArrayList<>();
        // standIn records every seed request; only this layer's TIME parameters are kept, in the
        // order they arrived.
        for (Map<String, String> request : standIn.getSeedRequests()) {
            if (request.get("layer").equals("seeded:vehicles")) {
                seeded.add(request.get("parameter_TIME"));
            }
        }
        // Each distinct time is seeded once, in ascending order, as UTC text with milliseconds;
        // the two vehicles at minute 2 give a single request.
        assertEquals(Arrays.asList("2014-05-13T16:53:20.000Z", "2014-05-13T16:54:20.000Z",
                "2014-05-13T16:55:20.000Z"), seeded);
    }
}
