/*
 * Checks the map init on the sample OSM extract: which nodes survive graph simplification, the
 * sizes of the tram and metro graphs, the GTFS stop and platform nodes it records, the speed
 * limits per edge and the attractor it builds for an estate. A second test adds a reference to a
 * node the file lacks to a tram way and to the estate and expects the same edge count and area.
 * Each test uses a fresh ImporterFixture and reads the bindings from the child injector that holds
 * the map's module.
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.AllNetworkNodes;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.TransportNetworks;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNetwork;
import cz.ixroza.agentpolis.simmodel.environment.model.key.GraphFromToNodeKey;
import cz.ixroza.agentpolis.simulator.importer.ImporterFixture;

public class MapWithGTFSOSMMappingInitTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildsTheGraphsAndKeepsTheStopNodes() throws Exception {
        ImporterFixture fixture = new ImporterFixture(folder);
        MapWithGTFSOSMMappingInit map = fixture.mapInit();
        map.initMap(ImporterFixture.OSM);
        Injector injector = fixture.inject(map);

        TransportNetworks networks = injector.getInstance(TransportNetworks.class);
        Graph<?, ?> highway = networks.getGraph(EGraphType.HIGHWAY);
        // the bus stops' nodes and the crossing stay, the nodes between them are simplified away
        for (long kept : new long[] {102, 105, 108, 112}) {
            assertNotNull(highway.getNodeByNodeId(kept));
        }
        assertNull(highway.getNodeByNodeId(103));
        assertNull(highway.getNodeByNodeId(111));
        assertNull(highway.getNodeByNodeId(121));
        // The busway has exactly as many nodes as the simplified highway.
        assertEquals(highway.getAllNodes().size(), networks.getGraph(EGraphType.BUSWAY).getAllNodes().size());
        // the footway, for walking only, keeps the node a stop is placed on
        assertNotNull(injector.getInstance(PedestrianNetwork.class).getNetwork().getNodeByNodeId(122));
        assertEquals(5, networks.getGraph(EGraphType.TRAMWAY).getAllNodes().size());
        assertEquals(8, networks.getGraph(EGraphType.TRAMWAY).getAllEdges().size());
        assertEquals(5, networks.getGraph(EGraphType.METROWAY).getAllNodes().size());

        GTFSStationPositionDTO positions = injector.getInstance(GTFSStationPositionDTO.class);
        assertEquals(Long.valueOf(105), positions.resultGtfsAndStopPositions.get("B_B"));
        assertEquals(Long.valueOf(201), positions.resultGtfsAndStopPositions.get("T_A"));
        // T_A has a stop position on the tram way, 201, and a platform on the footway, 122, kept
        // in separate maps.
        assertEquals(Long.valueOf(122), positions.resultGtfsAndPavementPositions.get("T_A"));
        // The all-nodes map spans highway 102, footway 122, tram 203 and metro 306, so one lookup
        // resolves an id from any of these graphs.
        assertTrue(injector.getInstance(AllNetworkNodes.class).getAllNetworkNodes().keySet().containsAll(
                java.util.Arrays.asList(102L, 122L, 203L, 306L)));

        Map<GraphFromToNodeKey, Double> limits = injector.getInstance(Key.get(new TypeLiteral<Map<GraphFromToNodeKey, Double>>() {
        }));
        // Limits are in metres per second: 50 km/h gives 50 / 3.6, about 13.89.
        assertEquals(50 / 3.6, limits.get(new GraphFromToNodeKey(EGraphType.HIGHWAY, 102, 105)), 1e-9);

        Attractor estate = injector.getInstance(Key.get(new TypeLiteral<Map<Long, Attractor>>() {
        })).get(7L);
        // a corner of the estate is nearest to node 101; 0.001 x 0.01 degrees is about 80 000 m2
        assertEquals(101, estate.nodeId);
        // The delta allows 1500 m2 either way around 80 500.
        assertEquals(80500, estate.area, 1500);
    }

    @Test
    public void skipsTheNodesAnExtractDoesNotHold() throws Exception {
        // the tram way and the estate list node 999, which the file doesn't hold
        String osm = new String(Files.readAllBytes(ImporterFixture.OSM.toPath()), StandardCharsets.UTF_8)
                .replace("<nd ref=\"205\"/>", "<nd ref=\"205\"/><nd ref=\"999\"/>")
                .replace("<nd ref=\"402\"/>", "<nd ref=\"402\"/><nd ref=\"999\"/>");
        File cut = folder.newFile("cut.osm");
        Files.write(cut.toPath(), osm.getBytes(StandardCharsets.UTF_8));
        // The fixture still loads the sample GTFS feed; only the map reads the edited copy.
        ImporterFixture fixture = new ImporterFixture(folder);
        MapWithGTFSOSMMappingInit map = fixture.mapInit();
        map.initMap(cut);
        Injector injector = fixture.inject(map);

        // The same eight edges and the same area within tolerance show that the missing node adds
        // no edge and leaves the estate's polygon intact.
        assertEquals(8, injector.getInstance(TransportNetworks.class).getGraph(EGraphType.TRAMWAY).getAllEdges().size());
        Attractor estate = injector.getInstance(Key.get(new TypeLiteral<Map<Long, Attractor>>() {
        })).get(7L);
        assertEquals(80500, estate.area, 1500);
    }
}
