/*
 * Checks that TripTeleportPlanner picks stations near the given start and target points and
 * returns a single public transport ride between them, logging its times. The clock is first
 * advanced to 8:11, so the walk to the station decides which bus is caught. A second request,
 * whose origin station no line leaves, must end in PlannerPTNotFoundPathException.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import static cz.ixroza.agentpolis.publictransport.PublicTransportFixture.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.publictransport.PublicTransportFixture;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.LogLogger;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.ETripPlannerLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.TripPlannerLogItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.multimodal.PlannerPT;
import cz.ixroza.agentpolis.siminfrastructure.planner.multimodal.PlannerPTNotFoundPathException;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripItem;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.entityvelocitymodel.EntityVelocityModel;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.alite.common.event.EventProcessor;

public class TripTeleportPlannerTest {

    @Test
    public void plansThePublicTransportRideBetweenTheBestNearbyStations() throws Exception {
        PublicTransportFixture fixture = new PublicTransportFixture();
        // 8 h 11 min in ms, 29,460,000: the moment T1 leaves B.
        fixture.injector.getInstance(EventProcessor.class).run(8 * HOUR + 11 * HOUR / 60);
        EntityVelocityModel velocities = fixture.injector.getInstance(EntityVelocityModel.class);
        velocities.addEntityMaxVelocity("walker", 1.5);
        List<Node> stations = new ArrayList<>();
        for (PTStop stop : fixture.model.getStations()) {
            stations.add(stop.getNode());
        }
        TripTeleportPlanner planner = new TripTeleportPlanner(new DistanceNearestNodeFinder(stations),
                fixture.injector.getInstance(PlannerPT.class), velocities, 1000,
                fixture.injector.getInstance(LogLogger.class));

        // from near B; to between C and D, both within reach, D by no line from B
        TeleportTrips teleportTrips = planner.findTrip("walker", new LatLon(49.1955, 16.6105),
                new LatLon(49.205, 16.625));

        // The start lies about 56 m north and 36 m east of B, roughly 66 to 67 m away, inside the
        // tolerance of 1 m around 67.2.
        assertEquals(2, teleportTrips.orgNodeId);
        assertEquals(3, teleportTrips.destNodeId);
        assertEquals(67.2, teleportTrips.orgDistance, 1);
        PTTrip ride = (PTTrip) teleportTrips.trips.getAndRemoveFirstTrip();
        // The ride is the only leg in the trips.
        assertFalse(teleportTrips.trips.hasTrip());
        // at 8:11 the first bus is leaving B before the walker gets there: the next one leaves at 9:11
        assertEquals("44", ride.getLineId());
        assertEquals(EGraphType.BUSWAY, ride.getGraphType());
        assertEquals(Arrays.asList("B", "C"), ride.getStationIds());
        List<Long> nodes = new ArrayList<>();
        for (TripItem item : ride.getLocations()) {
            nodes.add(item.tripPositionByNodeId);
        }
        // The ride lists only stop nodes; node 12, between B and C, is absent.
        assertEquals(Arrays.asList(2L, 3L), nodes);
        List<TripPlannerLogItem> plan = fixture.logItems(TripPlannerLogItem.class);
        assertEquals(1, plan.size());
        // At 1.5 m/s the walk of about 67 m takes about 45 s, so T1's departure at 8:11 is missed;
        // T2 leaves B at 9:11 and reaches C at 9:20.
        assertEquals(9 * HOUR + 11 * HOUR / 60, plan.get(0).values.get(ETripPlannerLogItemKey.DEPARTURE_TIME_FROM_PREV_NODE));
        assertEquals(9 * HOUR + 20 * HOUR / 60, plan.get(0).values.get(ETripPlannerLogItemKey.ARRIVEL_TIME_CURRENT_NODE));
        assertEquals(3L, plan.get(0).values.get(ETripPlannerLogItemKey.CURRENT_NODE));

        // from near D, which no line leaves, to near A and B
        try {
            // D is the last stop of tram 4 and lies on no bus line, so nothing departs from it.
            planner.findTrip("walker", new LatLon(49.2105, 16.6305), new LatLon(49.1905, 16.6005));
            fail("planned a ride that no line serves");
        } catch (PlannerPTNotFoundPathException e) {
            // no pair of nearby stations has a path
        }
    }
}
