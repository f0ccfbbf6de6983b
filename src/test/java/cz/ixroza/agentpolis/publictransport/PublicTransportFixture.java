/*
 * Builds an in-memory public transport scenario for planner and simulation tests and exposes it
 * through a Guice injector. The stops are created in field initializers, which run before the
 * constructor body, so the constructor can place them on lines. The constructor then adds
 * timetables and between-station paths, binds the shared instances, subscribes itself to the
 * logger and registers vehicle templates. Tests read the kept log items back by type through
 * logItems.
 */
package cz.ixroza.agentpolis.publictransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.openstreetmap.osm.data.coordinates.LatLon;

import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.Subscribe;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPath;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPaths;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleDataModel;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplate;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplateId;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.TimeTableItem;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;

/**
 * A small Brno network: bus line 44 (stops A, B, C on nodes 1, 2, 3; two trips, one skipped trip,
 * one trip of a single stop) and tram line 4 (stops C, D on nodes 3, 4; one trip passing midnight).
 * The injector holds the model, the stop positions, the paths between stations (node 12 lies
 * between B and C) and a subscriber that keeps every log item.
 */
public class PublicTransportFixture {

    /**
     * Milliseconds in an hour; HOUR / 6 is 10 minutes and HOUR / 60 is one minute, both exact in
     * integer division.
     */
    public static final long HOUR = 3600000L;

    public static final VehicleTemplateId SOLARIS = new VehicleTemplateId("solaris");

    public static final VehicleTemplateId ARTICULATED = new VehicleTemplateId("articulated");

    public static final VehicleTemplateId TATRA = new VehicleTemplateId("tatra");

    public final PublicTransportModel model = new PublicTransportModel();

    public final BetweenStationPaths paths = new BetweenStationPaths();

    /**
     * Filled by keep in the order the logger delivers items.
     */
    public final List<LogItem> logItems = new ArrayList<>();

    public final Injector injector;

    public final PTStop a = stop("A", 1, 49.190, 16.600);

    public final PTStop b = stop("B", 2, 49.195, 16.610);

    public final PTStop c = stop("C", 3, 49.200, 16.620);

    public final PTStop d = stop("D", 4, 49.210, 16.630);

    public PublicTransportFixture() {
        PublicTransportLine bus = new PublicTransportLine("44", Arrays.asList(a, b, c), EGraphType.BUSWAY);
        bus.setRoutId("route44");
        model.addLine(EPublicTransportType.BUS, bus, bus.getStops());
        // T1 reaches A at 8:00, B at 8:10 and C at 8:20 and leaves each one a minute later; T2 and
        // T3 follow an hour apart.
        model.addVehicleTimeTables("44", timeTable("T1", 8 * HOUR, "A", "B", "C"));
        model.addVehicleTimeTables("44", timeTable("T2", 9 * HOUR, "A", "B", "C"));
        model.addVehicleTimeTables("44", timeTable("T3", 10 * HOUR, "A", "B", "C"));
        model.addVehicleTimeTables("44", timeTable("T4", 11 * HOUR, "A"));
        // Marked only in the paths; the trip stays in the model's timetables.
        paths.addSkippedTripId("T3");
        paths.addPath(1, 2, EGraphType.BUSWAY, new BetweenStationPath(new long[0]));
        // The B to C segment passes node 12, while A to B has no node in between.
        paths.addPath(2, 3, EGraphType.BUSWAY, new BetweenStationPath(new long[] {12}));

        PublicTransportLine tram = new PublicTransportLine("4", Arrays.asList(c, d), EGraphType.TRAMWAY);
        model.addLine(EPublicTransportType.TRAM, tram, tram.getStops());
        // Starts at C at 23:55 and reaches D at 24:05, which is stored as 00:05 with the next-day
        // flag.
        model.addVehicleTimeTables("4", timeTable("N1", 23 * HOUR + 55 * HOUR / 60, "C", "D"));
        paths.addPath(3, 4, EGraphType.TRAMWAY, new BetweenStationPath(new long[0]));

        GTFSStationPositionDTO positions = new GTFSStationPositionDTO(
                ImmutableMap.of("A", 1L, "B", 2L, "C", 3L, "D", 4L), ImmutableMap.<String, Long> of());
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // A fixed seed gives the same sequence of random numbers on every run.
                bind(Random.class).toInstance(new Random(7));
                bind(PublicTransportModel.class).toInstance(model);
                bind(GTFSStationPositionDTO.class).toInstance(positions);
                bind(BetweenStationPaths.class).toInstance(paths);
            }
        });
        // From here on, log items published through the logger reach keep.
        injector.getInstance(PublishSubscribeLogger.class).addSubscriber(this);

        // the route's template for line 44, its own for trip T2, the only tram template by share
        VehicleDataModel vehicles = injector.getInstance(VehicleDataModel.class);
        for (VehicleTemplate template : new VehicleTemplate[] {new VehicleTemplate(SOLARIS, 12, 90, 36),
                new VehicleTemplate(ARTICULATED, 18, 140, 36), new VehicleTemplate(TATRA, 30, 160, 54)}) {
            vehicles.addVehicleTemplate(template);
        }
        vehicles.addVehicleTemplateForRouteId("route44", SOLARIS);
        vehicles.addVehicleTemplateForTripId("T2", ARTICULATED);
        vehicles.addToDistribution(VehicleType.TRAM, 1.0, TATRA);
    }

    @Subscribe
    public void keep(LogItem item) {
        logItems.add(item);
    }

    public <T> List<T> logItems(Class<T> type) {
        List<T> items = new ArrayList<>();
        for (LogItem item : logItems) {
            // isInstance also admits subclasses of the requested type; items keep their logged
            // order.
            if (type.isInstance(item)) {
                items.add(type.cast(item));
            }
        }
        return items;
    }

    private static PTStop stop(String id, long nodeId, double lat, double lon) {
        // The node gets the same id as the stop's node id.
        return new PTStop(id, nodeId, new Node(nodeId, new LatLon(lat, lon), ""), true, true);
    }

    /**
     * Stops 10 minutes apart from the start time, each left one minute after arriving; times past
     * midnight are of the next day.
     */
    private static VehicleStationTimeTable timeTable(String tripId, long start, String... stations) {
        VehicleStationTimeTable table = new VehicleStationTimeTable(1, new Boolean[] {true, true, true, true, true,
                true, true}, tripId);
        for (int i = 0; i < stations.length; i++) {
            // Stop i arrives i times 10 minutes after the start; for N1, the second stop gives
            // 86,100,000 + 600,000 = 86,700,000 ms.
            long arrival = start + i * HOUR / 6;
            // Sequence numbers start at 1.
            table.addStop(i + 1, stations[i], item(arrival), item(arrival + HOUR / 60));
        }
        return table;
    }

    private static TimeTableItem item(long time) {
        // 86,700,000 ms becomes 300,000 (00:05) with the next-day flag set; a time of exactly 24
        // hours becomes 0, also flagged.
        return new TimeTableItem(time % (24 * HOUR), time >= 24 * HOUR);
    }
}
