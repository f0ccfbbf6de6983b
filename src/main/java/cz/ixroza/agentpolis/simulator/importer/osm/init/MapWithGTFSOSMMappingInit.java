/*
 * Builds MapData from an OSM file in several passes over one parsed copy of it. The SRID is picked
 * from the coordinates of one node, then WP5MapConsistecyImporter simplifies the road, walk and
 * bus graphs while keeping the nodes that SimplificationSkipNodeAvoider ties to GTFS stops, and
 * returns them with speed limits and stop positions. Tram and metro graphs are built straight from
 * railway-tagged ways without simplification. Residential attractors are snapped onto the finished
 * walk graph, so they are made only after all graphs exist.
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.GTFSStationPositionFinder;
import cz.ixroza.agentpolis.simulator.importer.osm.init.wp5.SimplificationSkipNodeAvoider;
import cz.ixroza.agentpolis.simulator.importer.osm.init.wp5.WP5MapConsistecyImporter;
import cz.ixroza.agentpolis.simulator.importer.osm.init.wp5.WP5MapConsistecyImporter.SimplificationResultDTO;
import cz.ixroza.agentpolis.utils.spatialrefsys.SRIDDeterminer;

import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmWay;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.openstreetmap.osm.data.coordinates.LatLon;

/**
 * The map of an OSM file with the GTFS stops mapped on it: road, walk and bus graphs through
 * {@link WP5MapConsistecyImporter} (tram and metro stops found by their GTFS tags, bus stops placed
 * from the GTFS database so the simplification keeps them), and tram and metro graphs from the
 * rails.
 */
public class MapWithGTFSOSMMappingInit extends AMapInit {

	private static final Logger LOGGER = Logger.getLogger(MapWithGTFSOSMMappingInit.class);

	/**
	 * Only used to pick which corner of each residential area is snapped to the walk graph.
	 */
	private final Random random;
	private final SRIDDeterminer sridDeterminer;
	/**
	 * Only handed to SimplificationSkipNodeAvoider, which reads GTFS stop coordinates through it.
	 */
	private final ExtendedJdbcTemplate jdbcTemplate;
	private final AttractorLoadingType attractorLoadingType;

	public MapWithGTFSOSMMappingInit(Random random, SRIDDeterminer sridDeterminer, ExtendedJdbcTemplate jdbcTemplate,
			AttractorLoadingType attractorLoadingType) {
		this.random = random;
		this.sridDeterminer = sridDeterminer;
		this.jdbcTemplate = jdbcTemplate;
		this.attractorLoadingType = attractorLoadingType;
	}

	@Override
	protected MapData createMap(File osmFile) {
		OsmDataGetter osm = OsmDataGetter.createOsmDataGetter(osmFile);
		// The file's first node stands for the whole area when choosing the SRID; a file with no
		// nodes makes next() throw NoSuchElementException.
		OsmNode anyNode = osm.getNodes().values().iterator().next();
		int epsg = sridDeterminer.determineSRID(anyNode.lat, anyNode.lon);

		// Tram and metro stop positions are found before simplification and passed into it;
		// MapData keeps the stop positions the importer returns in its result, not this object.
		GTFSStationPositionDTO tramMetroPositions = GTFSStationPositionFinder.createStationDeterminer(osmFile);
		SimplificationResultDTO result = new WP5MapConsistecyImporter(new SimplificationSkipNodeAvoider(jdbcTemplate),
				epsg).simplifyGraph(tramMetroPositions, osmFile);

		Map<GraphType, Graph<?, ?>> graphs = new HashMap<>();
		// Every graph the importer produced is built here; TRAMWAY and METROWAY are put
		// afterwards, so they replace any importer entry of the same type.
		for (Map.Entry<GraphType, cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<?, ?>> builder : result.graphBuilders
				.entrySet()) {
			graphs.put(builder.getKey(), builder.getValue().createGraph());
		}
		graphs.put(EGraphType.TRAMWAY, createRailGraph(osm, "tram"));
		graphs.put(EGraphType.METROWAY, createRailGraph(osm, "subway"));

		Map<Long, Attractor> attractors = new HashMap<>();
		// Any other value, null included, leaves the attractor map empty.
		if (attractorLoadingType == AttractorLoadingType.OSM_ONLY_RESIDENTIAL) {
			attractors = createResidentialAttractors(osm, graphs.get(EGraphType.PEDESTRIAN));
		}
		for (Map.Entry<GraphType, Graph<?, ?>> graph : graphs.entrySet()) {
			LOGGER.info(graph.getKey() + ": " + graph.getValue().getAllNodes().size() + " nodes, "
					+ graph.getValue().getAllEdges().size() + " edges");
		}
		return new MapData(graphs, result.highWayLimits, result.stationPositionDTO, attractors);
	}

	/**
	 * Both directions of every OSM way with the given railway tag.
	 */
	private Graph<Node, Edge> createRailGraph(OsmDataGetter osm, String railway) {
		GraphBuilder<Node, Edge> builder = new GraphBuilder<>();
		for (OsmWay way : osm.getWays()) {
			// Calling equals on the wanted value makes ways without a railway tag fail the test
			// instead of throwing.
			if (!railway.equals(way.tags.get("railway"))) {
				continue;
			}
			// Each pair of consecutive node ids is one segment, so a way of 3 nodes gives 2
			// segments and 4 edges; a way with fewer than two nodes adds nothing.
			for (int i = 1; i < way.nodeIds.size(); i++) {
				OsmNode from = osm.getNodes().get(way.nodeIds.get(i - 1));
				OsmNode to = osm.getNodes().get(way.nodeIds.get(i));
				// a node the file doesn't hold (an extract cut from a larger map) drops the segment
				if (from == null || to == null) {
					continue;
				}
				double length = GraphImportTaskImpl.distanceInMetres(from.lat, from.lon, to.lat, to.lon);
				builder.addNode(new Node(from.id, new LatLon(from.lat, from.lon), ""));
				builder.addNode(new Node(to.id, new LatLon(to.lat, to.lon), ""));
				builder.addEdge(new Edge(from.id, to.id, length));
				builder.addEdge(new Edge(to.id, from.id, length));
			}
		}
		return builder.createGraph();
	}

	/**
	 * One attractor per residential area (landuse=residential): on the walk node nearest to a
	 * randomly chosen corner of the area, with the area in square metres. Corners the file doesn't
	 * hold are left out.
	 */
	private Map<Long, Attractor> createResidentialAttractors(OsmDataGetter osm, Graph<?, ?> pedestrianGraph) {
		Map<Long, Attractor> attractors = new HashMap<>();
		for (OsmWay way : osm.getWays()) {
			List<OsmNode> corners = new ArrayList<>();
			for (Long nodeId : way.nodeIds) {
				if (osm.getNodes().containsKey(nodeId)) {
					corners.add(osm.getNodes().get(nodeId));
				}
			}
			// Ways without the tag, and residential ways none of whose nodes the file holds, are
			// skipped.
			if (!"residential".equals(way.tags.get("landuse")) || corners.isEmpty()) {
				continue;
			}
			OsmNode corner = corners.get(random.nextInt(corners.size()));
			Node nearest = null;
			double nearestDistance = Double.MAX_VALUE;
			// A linear scan over all walk nodes; the strict comparison keeps the first of equally
			// near nodes, and nearest stays null only when the graph has no nodes.
			for (Node node : pedestrianGraph.getAllNodes()) {
				double distance = GraphImportTaskImpl.distanceInMetres(corner.lat, corner.lon, node.getLatLon().lat(),
						node.getLatLon().lon());
				if (distance < nearestDistance) {
					nearest = node;
					nearestDistance = distance;
				}
			}
			if (nearest != null) {
				// Keyed by the way id; String.valueOf turns a missing name tag into the text
				// "null".
				attractors.put(way.id, new Attractor(way.id, nearest.getId(), area(corners), 0, "", "residential",
						String.valueOf(way.tags.get("name"))));
			}
		}
		return attractors;
	}

	/**
	 * Shoelace formula on the way's corners projected to metres around its first corner.
	 */
	private static double area(List<OsmNode> corners) {
		OsmNode origin = corners.get(0);
		// Metres per degree of arc on a sphere of radius 6371008.8 m, about 111195 m.
		double metresPerDegree = 6371008.8 * Math.PI / 180;
		double sum = 0;
		for (int i = 0; i < corners.size(); i++) {
			OsmNode a = corners.get(i);
			// The modulo closes the ring from the last corner to the first; a closed OSM way that
			// repeats its first node adds a zero term, since that corner projects to the origin.
			OsmNode b = corners.get((i + 1) % corners.size());
			// East-west distances shrink with the cosine of the first corner's latitude; at the
			// equator a 0.001 by 0.001 degree square becomes about 111.2 by 111.2 m, giving about
			// 12364 square metres.
			double ax = (a.lon - origin.lon) * metresPerDegree * Math.cos(Math.toRadians(origin.lat));
			double bx = (b.lon - origin.lon) * metresPerDegree * Math.cos(Math.toRadians(origin.lat));
			sum += ax * (b.lat - origin.lat) * metresPerDegree - bx * (a.lat - origin.lat) * metresPerDegree;
		}
		// abs removes the sign set by the corners' winding order; fewer than three distinct
		// corners give 0.
		return Math.abs(sum) / 2;
	}

}
