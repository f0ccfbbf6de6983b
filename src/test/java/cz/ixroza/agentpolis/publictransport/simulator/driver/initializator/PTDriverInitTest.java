/*
 * Checks that the bus, tram and metro driver inits create a driver agent and a vehicle for each
 * usable timetable of the fixture, record each vehicle's graph type, group, template and speed,
 * and log the timetable's planned arrivals and departures straight away. The drivers are then born
 * and the event processor is run, first to 8:16 to check a bus between stops and then to 26:00,
 * and the arrival and departure items written while driving are compared with the timetables.
 * vehicleOf maps a trip id to the bus that got it, since the test doesn't fix which bus takes trip
 * T1.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import static cz.ixroza.agentpolis.publictransport.PublicTransportFixture.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.publictransport.PublicTransportFixture;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.DriverTimetableArrivalLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.DriverTimetableDepartureLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.VehicleDriverLogItem;
import cz.ixroza.agentpolis.publictransport.simmodel.agent.PTEntity;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.environment.model.VehicleGroupModel;
import cz.ixroza.agentpolis.simmodel.environment.model.VehicleStorage;
import cz.ixroza.agentpolis.simmodel.environment.model.action.VehiclePositionAction;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.entityvelocitymodel.EntityVelocityModel;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleDataModel;
import cz.ixroza.alite.common.event.EventProcessor;

public class PTDriverInitTest {

    @Test
    public void createsOneDriverAndVehiclePerTimetableAndDrivesThem() {
        PublicTransportFixture fixture = new PublicTransportFixture();

        // Buses are grouped by route id and trams by line id, which is why BUS1's group below is
        // route44 while TRAM0's is 4.
        List<Agent> buses = new BusPTDriverInit(EGroupIdForPTDriver.ROUTE_ID).initAllAgentLifeCycles(fixture.injector);
        List<Agent> trams = new TramPTDriverInit(EGroupIdForPTDriver.LINE_ID).initAllAgentLifeCycles(fixture.injector);
        List<Agent> metros = new MetroPTDriverInit(EGroupIdForPTDriver.LINE_ID)
                .initAllAgentLifeCycles(fixture.injector);

        // the skipped trip and the trip of one stop get no driver
        assertEquals(Arrays.asList("BUS Driver 0", "BUS Driver 1"), ids(buses));
        assertEquals(Arrays.asList("TRAM Driver 0"), ids(trams));
        assertEquals(0, metros.size());
        assertEquals(PTEntity.PUBLIC_TRANPORT_DRIVER_BUS, buses.get(0).getType());
        VehicleStorage storage = fixture.injector.getInstance(VehicleStorage.class);
        assertEquals(EGraphType.TRAMWAY, storage.getEntity("TRAM0").getGraphType());
        VehicleGroupModel groups = fixture.injector.getInstance(VehicleGroupModel.class);
        assertEquals("route44", groups.getGroupIdForVehicle("BUS1"));
        assertEquals("4", groups.getGroupIdForVehicle("TRAM0"));
        assertEquals("44", fixture.model.getMappedLineId("route44"));
        VehicleDataModel vehicles = fixture.injector.getInstance(VehicleDataModel.class);
        String trip0 = fixture.model.getVehicleStationTimeTable("BUS0").getTripId();
        // The bus whose trip is T2 must get the articulated template and the other bus the
        // fixture's other bus template.
        assertEquals(trip0.equals("T2") ? PublicTransportFixture.ARTICULATED : PublicTransportFixture.SOLARIS,
                vehicles.getVehicleTemplateId("BUS0"));
        assertEquals(PublicTransportFixture.TATRA, vehicles.getVehicleTemplateId("TRAM0"));
        assertEquals(15.0, fixture.injector.getInstance(EntityVelocityModel.class).getEntityVelocityInmps("TRAM0"),
                1e-9);
        // the tram's departure from D past midnight is logged on the next day
        List<DriverTimetableDepartureLogItem> departures = fixture.logItems(DriverTimetableDepartureLogItem.class);
        // Three stops for each of the two buses and two for the tram give eight planned
        // departures; the arrivals count the same.
        assertEquals(3 + 3 + 2, departures.size());
        // The eighth departure is the tram's at D; 0:06 past midnight is stored as 24 hours plus 6
        // minutes rather than as 6 minutes.
        assertEquals(24 * HOUR + 6 * HOUR / 60,
                departures.get(7).values.get(EVehicleDriverLogItemKey.TIME));
        assertEquals(8, fixture.logItems(DriverTimetableArrivalLogItem.class).size());

        for (Agent driver : buses) {
            driver.born();
        }
        for (Agent driver : trams) {
            driver.born();
        }
        EventProcessor events = fixture.injector.getInstance(EventProcessor.class);
        VehiclePositionAction positions = fixture.injector.getInstance(VehiclePositionAction.class);
        // Eight hours plus a sixth and a tenth of an hour, i.e. ten and six minutes past eight.
        events.run(8 * HOUR + HOUR / 6 + HOUR / 10);
        // at 8:16 the first bus has left B (8:11) and passed node 12 (8:15:30) on its way to C (8:20)
        assertEquals(Long.valueOf(12), positions.getVehiclePosition(vehicleOf(fixture, "T1")));
        // Running to 26:00 lets the tram finish its run past midnight before the log is read.
        events.run(26 * HOUR);

        List<String> log = new ArrayList<>();
        for (VehicleDriverLogItem item : fixture.logItems(VehicleDriverLogItem.class)) {
            // Only arrival and departure items are kept, and each must be logged at the time it
            // carries; the entry text is entity, type, stop latitude, sequence number and the time
            // in whole minutes, e.g. 480 for 8:00.
            if (item.type == EVehicleDriverLogItemType.DRIVER_ARRIVE
                    || item.type == EVehicleDriverLogItemType.DRIVER_DEPARTURE) {
                assertEquals(item.simulationTime, item.values.get(EVehicleDriverLogItemKey.TIME));
                log.add(item.relatedEntityId + " " + item.type + " " + ((LatLon) item.values.get(EVehicleDriverLogItemKey.POSITION)).lat()
                        + " #" + item.values.get(EVehicleDriverLogItemKey.SEQ_ID) + " " + item.simulationTime / 60000);
            }
        }
        String t1 = vehicleOf(fixture, "T1");
        // The T1 bus reaches each stop on the minute and departs a minute later; the tram's stop 2
        // at 24:05 reads 1445 minutes.
        assertTrue(log.containsAll(Arrays.asList(t1 + " DRIVER_ARRIVE 49.19 #1 480", t1 + " DRIVER_DEPARTURE 49.19 #1 481",
                t1 + " DRIVER_ARRIVE 49.195 #2 490", t1 + " DRIVER_DEPARTURE 49.195 #2 491",
                t1 + " DRIVER_ARRIVE 49.2 #3 500", t1 + " DRIVER_DEPARTURE 49.2 #3 501",
                "TRAM0 DRIVER_ARRIVE 49.21 #2 1445", "TRAM0 DRIVER_DEPARTURE 49.21 #2 1446")));
        // Sixteen items: one arrival and one departure for each of the eight planned stops.
        assertEquals(16, log.size());
        // Once its run is over the tram stands on node 4.
        assertEquals(Long.valueOf(4), positions.getVehiclePosition("TRAM0"));
    }

    /**
     * Returns BUS0 when the model gave BUS0 the trip, otherwise BUS1; only the two buses are
     * considered.
     */
    private static String vehicleOf(PublicTransportFixture fixture, String tripId) {
        return fixture.model.getVehicleStationTimeTable("BUS0").getTripId().equals(tripId) ? "BUS0" : "BUS1";
    }

    /**
     * Keeps the agents' order, so the list assertions also check the order in which the drivers
     * were created.
     */
    private static List<String> ids(List<Agent> agents) {
        List<String> ids = new ArrayList<>();
        for (Agent agent : agents) {
            ids.add(agent.getId());
        }
        return ids;
    }
}
