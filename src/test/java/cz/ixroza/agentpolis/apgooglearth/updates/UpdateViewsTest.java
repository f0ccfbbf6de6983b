/*
 * Tests the KML update views. Each view builds an origin KMZ with createOrigin, and each later
 * poll asks it through fillUpdate for the placemarks to create, change and delete. The poll helper
 * replaces the shared create, change and delete fields on every call, so assertions always read
 * the latest poll only; created and targets reduce those results to sorted ids. Agent positions
 * and the vehicle log are changed between polls to drive each update.
 */
package cz.ixroza.agentpolis.apgooglearth.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.apgooglearth.agent.IAgentGE;
import cz.ixroza.agentpolis.apgooglearth.data.EntityGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleGE;
import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import cz.ixroza.agentpolis.apgooglearth.utils.GEUtils;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.VehicleDriverLogItem;
import cz.ixroza.agentpolis.publictransport.simulator.visualization.googleearth.vehicle.logger.subscribe.VehicleLogSubscriber;
import cz.ixroza.alite.googleearth.updates.Kmz;
import cz.ixroza.alite.googleearth.updates.MessageHolder;
import cz.ixroza.alite.googleearth.updates.RequestData;
import cz.ixroza.alite.googleearth.updates.UpdateKmlView;
import de.micromata.opengis.kml.v_2_2_0.Change;
import de.micromata.opengis.kml.v_2_2_0.Container;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;
import de.micromata.opengis.kml.v_2_2_0.Create;
import de.micromata.opengis.kml.v_2_2_0.Delete;
import de.micromata.opengis.kml.v_2_2_0.Document;
import de.micromata.opengis.kml.v_2_2_0.Feature;
import de.micromata.opengis.kml.v_2_2_0.Kml;
import de.micromata.opengis.kml.v_2_2_0.LineString;
import de.micromata.opengis.kml.v_2_2_0.Placemark;
import de.micromata.opengis.kml.v_2_2_0.Point;
import de.micromata.opengis.kml.v_2_2_0.Style;

public class UpdateViewsTest {

    /**
     * The box spans longitudes 16.5 to 16.7 and latitudes 49.1 to 49.3; the tests treat positions
     * outside it as out of view.
     */
    private static final RequestData BRNO = new RequestData("BBOX=16.5,49.1,16.7,49.3");

    private Create create;

    private Change change;

    private Delete delete;

    /**
     * Fresh objects on every call, so one poll's results never mix with the previous one's.
     */
    private void poll(UpdateKmlView view, RequestData request) {
        create = new Create();
        change = new Change();
        delete = new Delete();
        view.fillUpdate(create, change, delete, new MessageHolder(), request);
    }

    /**
     * Every id gets the same red and white style and the name "name of" followed by the id.
     */
    private static Map<String, EntityGE<StyleGE>> entities(String... ids) {
        Map<String, EntityGE<StyleGE>> entities = new HashMap<>();
        for (String id : ids) {
            entities.put(id, new EntityGE<>(new StyleGE(Color.RED, Color.WHITE, 1.0), "name of " + id));
        }
        return entities;
    }

    /**
     * Each created container is read as a Document whose first feature is the new placemark,
     * giving entries like DOCUMENT_ID/ plus the entity id.
     */
    private List<String> created() {
        List<String> ids = new ArrayList<>();
        for (Container container : create.getContainer()) {
            ids.add(((Document) container).getTargetId() + "/" + ((Document) container).getFeature().get(0).getId());
        }
        return ids;
    }

    /**
     * A sorted set makes the comparison independent of the order of the placemarks and collapses
     * duplicates.
     */
    private TreeSet<String> targets(List<?> placemarks) {
        TreeSet<String> ids = new TreeSet<>();
        for (Object placemark : placemarks) {
            ids.add(((Placemark) placemark).getTargetId());
        }
        return ids;
    }

    private static Coordinate position(Placemark placemark) {
        return ((Point) placemark.getGeometry()).getCoordinates().get(0);
    }

    @Test
    public void staticKmlIsTheOriginAndUpdatesAddNothing() throws Exception {
        File file = File.createTempFile("static", ".kml");
        Kml kml = new Kml();
        kml.createAndSetPlacemark().withName("Brno").createAndSetPoint().addToCoordinates(16.6, 49.2);
        kml.marshal(file);
        // The view reads the file just written, so it must be marshalled first.
        StaticKmlUpdaterGE view = new StaticKmlUpdaterGE(file);

        Kmz kmz = view.createOrigin(BRNO);
        poll(view, BRNO);

        assertEquals("Brno", kmz.getKml().getFeature().getName());
        // A static file is expected to yield no create, change or delete on a poll.
        assertTrue(create.getContainer().isEmpty() && change.getAbstractObject().isEmpty() && delete.getFeature().isEmpty());
        // The temporary file is only deleted when the assertions pass.
        file.delete();
    }

    @Test
    public void staticGraphDrawsOneColouredLinePerCoordinateList() {
        List<List<Coordinate>> lines = Arrays.asList(
                Arrays.asList(new Coordinate(16.60, 49.19), new Coordinate(16.61, 49.20)),
                Arrays.asList(new Coordinate(16.61, 49.20), new Coordinate(16.62, 49.21), new Coordinate(16.63, 49.22)));

        Kmz kmz = new StaticGraphUpdateGE(lines, new Color(255, 0, 0, 128)).createOrigin(BRNO);

        List<Feature> placemarks = ((Document) kmz.getKml().getFeature()).getFeature();
        assertEquals(2, placemarks.size());
        Placemark second = (Placemark) placemarks.get(1);
        assertEquals(3, ((LineString) second.getGeometry()).getCoordinates().size());
        // KML colours are written alpha, blue, green, red: alpha 128 is 80, blue and green are 00
        // and red 255 is ff.
        assertEquals("800000ff", ((Style) second.getStyleSelector().get(0)).getLineStyle().getColor());
    }

    @Test
    public void newAgentsAreCreatedMovedAndDeletedByTheBounds() {
        Map<String, Coordinate> positions = new HashMap<>();
        // The fake source returns only the stored positions inside the bounds it is given; the
        // test edits the map between polls.
        IAgentGE agents = new IAgentGE() {
            @Override
            public Map<String, Coordinate> getEntityPosition(RegionBounds bounds) {
                Map<String, Coordinate> inside = new HashMap<>();
                positions.forEach((id, coordinate) -> {
                    if (bounds.contains(coordinate)) {
                        inside.put(id, coordinate);
                    }
                });
                return inside;
            }

            @Override
            public Map<String, String> getDescription() {
                return new HashMap<>();
            }
        };
        NewAgentUpdateGE view = new NewAgentUpdateGE(entities("anna", "bob", "cecil"), agents, true,
                RegionBounds.WHOLE_EARTH);
        Kmz kmz = view.createOrigin(BRNO);
        assertEquals("DOCUMENT_ID", kmz.getKml().getFeature().getId());
        assertTrue(kmz.getFiles().containsKey(GEUtils.ICON_PATH));

        // Of these, only the first two are both known entities and inside the box: the third id
        // has no entity and the last lies at longitude 17.00, east of 16.7.
        positions.put("anna", new Coordinate(16.60, 49.20));
        positions.put("bob", new Coordinate(16.61, 49.21));
        positions.put("stranger", new Coordinate(16.62, 49.22));
        positions.put("cecil", new Coordinate(17.00, 49.20));
        poll(view, BRNO);
        assertEquals(new TreeSet<>(Arrays.asList("DOCUMENT_ID/anna", "DOCUMENT_ID/bob")), new TreeSet<>(created()));

        // Now one agent stays inside and moves, one leaves to longitude 16.80 and one enters at
        // 16.62, so one change, one delete and one create are expected.
        positions.put("anna", new Coordinate(16.65, 49.25));
        positions.put("bob", new Coordinate(16.80, 49.21));
        positions.put("cecil", new Coordinate(16.62, 49.20));
        // The box is also expected to be found when another parameter comes first in the request.
        poll(view, new RequestData("mode=x&BBOX=16.5,49.1,16.7,49.3"));
        assertEquals(Arrays.asList("DOCUMENT_ID/cecil"), created());
        assertEquals(new TreeSet<>(Arrays.asList("anna")), targets(change.getAbstractObject()));
        Coordinate moved = position((Placemark) change.getAbstractObject().get(0));
        assertEquals(16.65, moved.getLongitude(), 0.0001);
        // The longitude must match within 0.0001, yet the pair must not equal the agent's exact
        // position.
        assertTrue(moved.getLongitude() != 16.65 || moved.getLatitude() != 49.25);
        assertEquals(new TreeSet<>(Arrays.asList("bob")), targets(delete.getFeature()));
    }

    /**
     * Latitude comes before longitude here, in the order of LatLon; time is always 0 and the
     * sequence id 1.
     */
    private static VehicleDriverLogItem driverItem(String vehicle, EVehicleDriverLogItemType type, int passengers,
            double lat, double lon) {
        return new VehicleDriverLogItem(vehicle, 0, type, passengers, EVehicleDriverLogItemKey.TIME, 0L,
                EVehicleDriverLogItemKey.POSITION, new LatLon(lat, lon), EVehicleDriverLogItemKey.SEQ_ID, 1);
    }

    private static double scale(Placemark placemark) {
        return ((Style) placemark.getStyleSelector().get(0)).getIconStyle().getScale();
    }

    @Test
    public void vehicleViewsFollowTheDriversLog() {
        VehicleLogSubscriber subscriber = new VehicleLogSubscriber();
        subscriber.logDriverItem(driverItem("BUS0", EVehicleDriverLogItemType.DRIVER_ARRIVE, 10, 49.19, 16.60));
        subscriber.logDriverItem(driverItem("TRAM0", EVehicleDriverLogItemType.DRIVER_DEPARTURE, 40, 49.20, 16.62));
        NewVehicleUpdateGE newView = new NewVehicleUpdateGE(entities("BUS0", "TRAM0"), subscriber);
        VehicleUpdateGE oldView = new VehicleUpdateGE(entities("BUS0", "TRAM0"), subscriber, RegionBounds.WHOLE_EARTH);
        newView.createOrigin(BRNO);
        Kmz origin = oldView.createOrigin(BRNO);

        List<Feature> placed = ((Document) origin.getKml().getFeature()).getFeature();
        assertEquals(2, placed.size());
        // The order of the origin's placemarks isn't relied on, so the bus is picked by id.
        Placemark bus = (Placemark) (placed.get(0).getId().equals("BUS0") ? placed.get(0) : placed.get(1));
        assertEquals(16.60, position(bus).getLongitude(), 0);
        // 10 of the fullest vehicle's 40 passengers
        assertEquals(0.75, scale(bus), 1e-9);
        // The new view's first poll creates both vehicles that the log puts inside the box.
        poll(newView, BRNO);
        assertEquals(new TreeSet<>(Arrays.asList("DOCUMENT_ID/BUS0", "DOCUMENT_ID/TRAM0")), new TreeSet<>(created()));

        subscriber.logDriverItem(driverItem("BUS0", EVehicleDriverLogItemType.DRIVER_DEPARTURE, 40, 49.195, 16.61));
        // The tram's latitude 49.5 lies north of 49.3, so the new view deletes it.
        subscriber.logDriverItem(driverItem("TRAM0", EVehicleDriverLogItemType.DRIVER_ARRIVE, 20, 49.5, 16.62));
        // This timetable item at 1, 1 must not create or change the tram, as the asserts below
        // check.
        subscriber.logDriverItem(driverItem("TRAM0", EVehicleDriverLogItemType.DRIVER_TIMETABLE_ARRIVE, 0, 1, 1));
        poll(newView, BRNO);
        assertEquals(new TreeSet<>(Arrays.asList("BUS0")), targets(change.getAbstractObject()));
        assertEquals(new TreeSet<>(Arrays.asList("TRAM0")), targets(delete.getFeature()));
        assertTrue(create.getContainer().isEmpty());

        // the old view changes every vehicle of the origin, the tram too, though out of the bounds
        poll(oldView, BRNO);
        assertEquals(new TreeSet<>(Arrays.asList("BUS0", "TRAM0")), targets(change.getAbstractObject()));
        Placemark moved = (Placemark) change.getAbstractObject().stream()
                .filter(placemark -> ((Placemark) placemark).getTargetId().equals("BUS0")).findFirst().get();
        assertEquals(16.61, position(moved).getLongitude(), 0);
        // At 40 passengers the bus is now the fullest, and its scale doubles from 0.75 to 1.5.
        assertEquals(1.5, scale(moved), 1e-9);
        // The description is expected to carry the current passenger count.
        assertTrue(moved.getDescription().contains("40 passengers"));
        Placemark outside = (Placemark) change.getAbstractObject().stream()
                .filter(placemark -> ((Placemark) placemark).getTargetId().equals("TRAM0")).findFirst().get();
        // no point without a coordinate for the tram outside the bounds
        assertEquals(null, outside.getGeometry());
    }
}
