/*
 * Checks the station zones built from the fixture's stations: one zone per station node, one
 * shared instance from the child injector, and each zone a Voronoi cell whose random points lie no
 * farther from its own station than from any other. A second part builds two zones straight from
 * longitude/latitude points with ZoneBuilder and checks which zone holds a point given in
 * spherical Mercator metres.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.PublicTransportFixture;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.StationZones;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.Zone;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.ZoneBuilder;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.ZonePoint;
import cz.ixroza.agentpolis.publictransport.simmodel.zones.util.transform.Stations2Zones;

public class StationZonesTest {

    @Test
    public void providesOneVoronoiZonePerStationNode() {
        PublicTransportFixture fixture = new PublicTransportFixture();
        // The environment module goes on a child of the fixture's injector, which already holds
        // the model the zones are built from.
        Injector injector = fixture.injector.createChildInjector(new PublicTransportEnvironmentModul(fixture.injector));

        StationZones stationZones = injector.getInstance(StationZones.class);

        assertSame(stationZones, injector.getInstance(StationZones.class));
        Map<Long, Zone> zones = stationZones.getZonesBaseOnStation();
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L)), zones.keySet());
        // A fixed seed keeps the twenty sampled points the same on each run.
        Random random = new Random(3);
        for (int i = 0; i < 20; i++) {
            ZonePoint point = zones.get(2L).randomPositionInZone(random);
            assertTrue(zones.get(2L).containsZonePoint(point.x, point.y));
            assertFalse(zones.get(1L).containsZonePoint(point.x, point.y));
            // a point of a Voronoi cell is nearest to the cell's own station
            for (Zone other : zones.values()) {
                assertTrue(zones.get(2L).distanceToInitPoint(point) <= other.distanceToInitPoint(point));
            }
        }
        assertEquals(4, Stations2Zones.createZones(fixture.model.getStations()).size());

        // a place 1000 m south of one station and 850 m west of another lies in the nearer one's zone
        ZoneBuilder builder = new ZoneBuilder();
        // A degree of latitude is taken as about 111 200 m, so station 1 lies about 1000 m north
        // of the point at 49.2 N.
        builder.setPointForZone(1, 16.6, 49.2 + 1000 / 111_200.0);
        // A degree of longitude shrinks with the cosine of the latitude, to about 72 700 m at 49.2
        // N, so station 2 lies about 850 m east of the point.
        builder.setPointForZone(2, 16.6 + 850 / (111_320 * Math.cos(Math.toRadians(49.2))), 49.2);
        Map<Long, Zone> twoZones = builder.createZonesForPoints();
        double radius = 6_378_137;
        // x and y project 16.6 E, 49.2 N with spherical Mercator on a sphere of radius 6 378 137
        // m, the units containsZonePoint is called with here.
        double x = radius * Math.toRadians(16.6);
        double y = radius * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(49.2) / 2));
        // Station 2 at about 850 m is nearer than station 1 at about 1000 m, so the point must
        // fall in zone 2.
        assertTrue(twoZones.get(2L).containsZonePoint(x, y));
    }
}
