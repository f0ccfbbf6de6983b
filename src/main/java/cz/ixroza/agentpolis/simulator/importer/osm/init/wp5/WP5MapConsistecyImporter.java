/*
 * Turns an OSM file into the simulator's highway, pedestrian and bus graph builders. simplifyGraph
 * imports separate road, walk and bike graphs with the planner importer and locates bus stop and
 * pavement nodes. It merges those with the tram/metro positions the caller passes in, then joins
 * the three graphs into one and extends it with bike sharing. It simplifies that graph while
 * handing the stop node ids to the simplifier. Finally it splits the simplified graph by permitted
 * modes, using NodeEdgeCreator implementations to convert nodes and edges. Before building
 * anything it changes fields on the object returned by JourneyPlannerSettings.getInstance().
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init.wp5;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Edge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.highway.HighwayEdge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.highway.HighwayNode;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianEdge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;
import cz.ixroza.agentpolis.simmodel.environment.model.key.GraphFromToNodeKey;

import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.graphcommon.graph.GraphBuilder;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.planner.planningstructure.support.PlanningGraphUtil;
import eu.superhub.wp5.planner.speedprofile.DefaultSpeedProfileImpl;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmImporter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.CyclewayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.PathwayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.RestrictionDenyBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.RoadwayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.StationGTFSOSMBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.evaluator.graph.PermittedModeEvaluator;
import eu.superhub.wp5.plannerdataimporter.graphimporter.optimalization.GraphEdgeSimplificationTool;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmParkAndRideInfo;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.StationImportTaskImpl;
import eu.superhub.wp5.plannerdataimporter.timedependentgraphbuilder.BikeSharingFactory;
import eu.superhub.wp5.plannerdataimporter.timedependentgraphbuilder.ParkAndRidesFactory;
import eu.superhub.wp5.testcases.settings.JourneyPlannerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openstreetmap.osm.data.coordinates.LatLon;

public class WP5MapConsistecyImporter {

    /**
     * Finds bus stop and pavement node positions from the road and walk graphs after they are
     * imported.
     */
    private final SimplificationSkipNodeAvoider simplificationSkipNodeAvoider;
    /**
     * Passed unchanged to the bike sharing factory and to each of the three graph import tasks.
     */
    private final int epsg;

    public WP5MapConsistecyImporter (SimplificationSkipNodeAvoider simplificationSkipNodeAvoider, int epsg) {
        this.simplificationSkipNodeAvoider = simplificationSkipNodeAvoider;
        this.epsg = epsg;
    }

    /**
     * Order matters here: stations and park-and-ride nodes are imported first because every graph
     * import task and the bike sharing extension take them as inputs. The result holds one graph
     * builder per graph type, the highway speed limits, the stop node ids and the merged station
     * positions.
     */
    public SimplificationResultDTO simplifyGraph(GTFSStationPositionDTO tramMetroStationPositionDTO, File osmFile) {
        JourneyPlannerSettings settings = JourneyPlannerSettings.getInstance();
        // we DO NOT use additional walking connections
        settings.CREATE_ADDITIONAL_WALKING_CONNECTIONS = false;
        // Set before the bike sharing factory and import tasks are constructed, since each of them
        // receives this value as a constructor argument.
        settings.DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH = 50;

        BikeSharingFactory bikeSharingFactory = new BikeSharingFactory(settings.DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH, epsg);

        OsmDataGetter osmDataGetter = OsmDataGetter.createOsmDataGetter(osmFile);
        OsmImporter importer = new OsmImporter(osmDataGetter);

        // All three import tasks share this same evaluator list; only the selector passed with
        // each task differs.
        List<PermittedModeEvaluator> graphEvaluators = Arrays.asList(
                CyclewayGraphOsmBinder.getPermittedModeEvaluator(),
                RoadwayGraphOsmBinder.getPermittedModeEvaluator(),
                PathwayGraphOsmBinder.getPermittedModeEvaluator()
        );
        // Station data is used by every graph import task below and later by the bike sharing
        // extension.
        OsmNodeAndTheirGTFSStations osmNodeAndTheirGTFSStations = importer.executeTaskForRelation(new StationImportTaskImpl(), StationGTFSOSMBinder.getSelector());
        DefaultSpeedProfileImpl speedProfileImpl = DefaultSpeedProfileImpl.getInstance();

        // park&ride factory starts from empty maps
        ParkAndRidesFactory parkAndRidesFactory = new ParkAndRidesFactory(new HashMap<>(), new HashMap<>());
        // These park-and-ride nodes are used only when extending the combined graph with bike
        // sharing.
        Map<Long, OsmParkAndRideInfo> mappedParkAndRideNodes = parkAndRidesFactory.provideParkAndRides(importer);

        // Each import task gets its own new empty HashMap, so the three tasks share no map through
        // that argument.
        Graph<GraphNode, GraphEdge> roadGraph = importer.executeTaskForWay(new GraphImportTaskImpl(speedProfileImpl, settings.DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH, graphEvaluators, RestrictionDenyBinder.getRestrictionDenyEvaluator(),
                osmNodeAndTheirGTFSStations, epsg, new HashMap<>()), RoadwayGraphOsmBinder.getSelector());
        Graph<GraphNode, GraphEdge> walkGraph = importer.executeTaskForWay(new GraphImportTaskImpl(speedProfileImpl, settings.DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH, graphEvaluators, RestrictionDenyBinder.getRestrictionDenyEvaluator(),
                osmNodeAndTheirGTFSStations, epsg, new HashMap<>()), PathwayGraphOsmBinder.getSelector());
        Graph<GraphNode, GraphEdge> bikeGraph = importer.executeTaskForWay(new GraphImportTaskImpl(speedProfileImpl, settings.DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH, graphEvaluators, RestrictionDenyBinder.getRestrictionDenyEvaluator(),
                osmNodeAndTheirGTFSStations, epsg, new HashMap<>()), CyclewayGraphOsmBinder.getSelector());

        // When the flag is set, each graph is replaced by its main component; the string only
        // labels which graph is being reduced.
        if (settings.USE_MAIN_COMPONENTS) {
            roadGraph = PlanningGraphUtil.returnMainComponent(roadGraph, "roadGraph");
            walkGraph = PlanningGraphUtil.returnMainComponent(walkGraph, "walkGraph");
            bikeGraph = PlanningGraphUtil.returnMainComponent(bikeGraph, "bikeGraph");
        }

        // Runs after the optional component reduction, so the positions found refer to the road
        // and walk graphs as they stand at this point.
        GTFSStationPositionDTO stationPositionDTO = simplificationSkipNodeAvoider.determineBusAndPavement(roadGraph, walkGraph);

        // Where a GTFS id appears in both inputs, the bus/walk stop position replaces the
        // tram/metro one.
        stationPositionDTO = mergeGTFSStationPositionDTO(tramMetroStationPositionDTO, stationPositionDTO);

        GraphBuilder<GraphNode, GraphEdge> roadBikeWalkGraphBuilder = new GraphBuilder<>();

        // All nodes of the three graphs are added first, then all edges, into one combined graph.
        roadBikeWalkGraphBuilder.addNodes(roadGraph.getAllNodes());
        roadBikeWalkGraphBuilder.addNodes(bikeGraph.getAllNodes());
        roadBikeWalkGraphBuilder.addNodes(walkGraph.getAllNodes());

        roadBikeWalkGraphBuilder.addEdges(roadGraph.getAllEdges());
        roadBikeWalkGraphBuilder.addEdges(bikeGraph.getAllEdges());
        roadBikeWalkGraphBuilder.addEdges(walkGraph.getAllEdges());

        Graph<GraphNode, GraphEdge> transportGraph = roadBikeWalkGraphBuilder.createGraph();

        Graph<GraphNode, GraphEdge> roadBikeWalkWithBikeSharing = bikeSharingFactory.extendGraphByBikeSharing(transportGraph, importer,
                mappedParkAndRideNodes, osmNodeAndTheirGTFSStations);
        // Collects pavement and stop node ids from the merged positions into one set, so a node
        // that is both counts once. The simplification tool receives this set, and the result
        // returns the same set.
        Set<Long> nodeIdsGTFSStopPositions = Sets.newHashSet();
        nodeIdsGTFSStopPositions.addAll(stationPositionDTO.resultGtfsAndPavementPositions.values());
        nodeIdsGTFSStopPositions.addAll(stationPositionDTO.resultGtfsAndStopPositions.values());
        GraphEdgeSimplificationTool tool = new GraphEdgeSimplificationTool(nodeIdsGTFSStopPositions);
        Graph<GraphNode, GraphEdge> simplifiedGraph = tool.simplifyGraph(settings, roadBikeWalkWithBikeSharing);

        // Works on the simplified graph's nodes, so it has to run after simplification.
        speedProfileImpl.updateNodesInCityCentre(simplifiedGraph.getAllNodes());


        // Filled only as a side effect of the highway creator's createEdge below, so it is
        // complete once that initBuilder call returns. Values are in m/s: an edge allowing 50 km/h
        // is stored as 50 * 10/36 ≈ 13.89.
        final Map<GraphFromToNodeKey, Double> highWayLimits = new HashMap<>();

        // The highway graph keeps only edges that permit CAR or MOTORBIKE, along with their end
        // nodes.
        cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<HighwayNode, HighwayEdge> roadGraphBuilder = initBuilder(
                Arrays.asList(PermittedMode.CAR, PermittedMode.MOTORBIKE),
                simplifiedGraph,
                new NodeEdgeCreator<HighwayNode, HighwayEdge>() {
                    @Override
                    public HighwayNode createNode(GraphNode graphNode) {
                        return new HighwayNode(graphNode.getId(), new LatLon(graphNode.getLatitude(), graphNode.getLongitude()), "");
                    }

                    @Override
                    public HighwayEdge createEdge(GraphEdge graphEdge) {
                        // Keyed by HIGHWAY type plus from and to node ids, so opposite directions
                        // of a road get separate entries.
                        highWayLimits.put(new GraphFromToNodeKey(EGraphType.HIGHWAY, graphEdge.getFromNodeId(), graphEdge.getToNodeId()),
                                graphEdge.getAllowedMaxSpeedInKmph() * MULTIPLY_CONSTANT_FROM_KMPH_TO_MPS);
                        return new HighwayEdge(graphEdge.getFromNodeId(), graphEdge.getToNodeId()
                                , graphEdge.getLengthInMetres(), "");
                    }
                });

        // The pedestrian graph keeps any edge that permits at least one of these seven modes, so
        // it also includes car and bus edges.
        cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<PedestrianNode, PedestrianEdge> pedestrianGraphBuilder = initBuilder(
                Arrays.asList(PermittedMode.PEDESTRIAN, PermittedMode.TAXI, PermittedMode.CAR,
                        PermittedMode.BUS, PermittedMode.MOTORBIKE, PermittedMode.SHARED_BIKE,
                        PermittedMode.BIKE),
                simplifiedGraph,
                new NodeEdgeCreator<PedestrianNode, PedestrianEdge>() {
                    @Override
                    public PedestrianNode createNode(GraphNode graphNode) {
                        return new PedestrianNode(graphNode.getId(), new LatLon(graphNode.getLatitude(), graphNode.getLongitude()), "");
                    }

                    @Override
                    public PedestrianEdge createEdge(GraphEdge graphEdge) {
                        return new PedestrianEdge(graphEdge.getFromNodeId(), graphEdge.getToNodeId()
                                , graphEdge.getLengthInMetres());
                    }
                });

        // The bus graph uses plain Node objects, but its edges come out as PedestrianEdge (see
        // GeneralNodeEdgeCreator).
        cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<Node, Edge> busGraphBuilder = initBuilder(
                Arrays.asList(PermittedMode.BUS),
                simplifiedGraph,
                new GeneralNodeEdgeCreator());

        // The caller looks up each builder by graph type: HIGHWAY, PEDESTRIAN and BUSWAY.
        Map<GraphType, cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<?, ?>> map = new HashMap<>();
        map.put(EGraphType.HIGHWAY, roadGraphBuilder);
        map.put(EGraphType.PEDESTRIAN, pedestrianGraphBuilder);
        map.put(EGraphType.BUSWAY, busGraphBuilder);

        return new SimplificationResultDTO(map, highWayLimits, nodeIdsGTFSStopPositions, stationPositionDTO);

    }

    /**
     * Stop positions are the union of both inputs, with bus/walk entries overwriting tram/metro
     * ones on equal keys. Pavement positions come only from the bus/walk input; any pavement
     * positions in the tram/metro input are dropped.
     */
    private GTFSStationPositionDTO mergeGTFSStationPositionDTO(GTFSStationPositionDTO tramMetroStationPositionDTO,
            GTFSStationPositionDTO busAndWalkStationPositionDTO) {

        ImmutableMap<String, Long> resultGtfsAndStopPositions;
        ImmutableMap<String, Long> resultGtfsAndPavementPositions;

        // ImmutableMap.copyOf requires non-null keys and values, so a null in either input's stop
        // map would make this throw.
        Map<String, Long> copyResult = Maps.newHashMap();
        copyResult.putAll(tramMetroStationPositionDTO.resultGtfsAndStopPositions);
        copyResult.putAll(busAndWalkStationPositionDTO.resultGtfsAndStopPositions);
        resultGtfsAndStopPositions = ImmutableMap.copyOf(copyResult);

        resultGtfsAndPavementPositions = busAndWalkStationPositionDTO.resultGtfsAndPavementPositions;

        return new GTFSStationPositionDTO(resultGtfsAndStopPositions, resultGtfsAndPavementPositions);
    }

    /**
     * An edge is kept if its permitted modes contain at least one of the given modes. Example:
     * with CAR and MOTORBIKE, an edge permitting only PEDESTRIAN is skipped. Nodes come only from
     * the ends of kept edges, so a node with no qualifying edge is left out. The HashSet stops a
     * node shared by several kept edges from being created twice.
     */
    private <TNode extends Node, TEdge extends Edge> cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<TNode, TEdge> initBuilder(
            List<PermittedMode> permittedModes, Graph<GraphNode, GraphEdge> graph,
            NodeEdgeCreator<TNode, TEdge> nodeEdgeCreator) {
        cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<TNode, TEdge> graphBuilder = new cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<>();
        Set<GraphNode> graphNodes = new HashSet<>();
        List<GraphEdge> graphEdges = new ArrayList<>();
        for (GraphEdge graphEdge : graph.getAllEdges()) {
            boolean isPermittedMode = false;
            for (PermittedMode permittedMode : permittedModes) {
                if (graphEdge.getPermittedModes().contains(permittedMode)) {
                    isPermittedMode = true;
                    break;
                }
            }
            if (!isPermittedMode) {
                continue;
            }
            graphEdges.add(graphEdge);
            graphNodes.add(graph.getNodeByNodeId(graphEdge.getFromNodeId()));
            graphNodes.add(graph.getNodeByNodeId(graphEdge.getToNodeId()));
        }

        // Every node is converted and added before any edge is added.
        for (GraphNode graphNode : graphNodes) {
            graphBuilder.addNode(nodeEdgeCreator.createNode(graphNode));
        }

        // Edges are converted in graph.getAllEdges() order, so the highway limit map is filled in
        // that same order.
        for (GraphEdge graphEdge : graphEdges) {
            graphBuilder.addEdge(nodeEdgeCreator.createEdge(graphEdge));
        }

        return graphBuilder;
    }

    /**
     * 10/36 equals 1/3.6, which converts km/h to m/s.
     */
    private static final double MULTIPLY_CONSTANT_FROM_KMPH_TO_MPS = 10.0/36.0;

    /**
     * Holds what simplifyGraph returns. Its fields keep the references it was given, so the speed
     * limit map and the stop id set are the same objects built in simplifyGraph.
     */
    public static class SimplificationResultDTO {

        public final Map<GraphType, cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<?, ?>> graphBuilders;
        public final Map<GraphFromToNodeKey, Double> highWayLimits;
        public final Set<Long> nodeIdsGTFSStopPositions;
        public final GTFSStationPositionDTO stationPositionDTO;


        public SimplificationResultDTO(Map<GraphType, cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphBuilder<?, ?>> graphBuilders,
                Map<GraphFromToNodeKey, Double> highWayLimits, Set<Long> nodeIdsGTFSStopPositions,
                GTFSStationPositionDTO stationPositionDTO) {
            this.graphBuilders = graphBuilders;
            this.highWayLimits = highWayLimits;
            this.nodeIdsGTFSStopPositions = nodeIdsGTFSStopPositions;
            this.stationPositionDTO = stationPositionDTO;
        }
    }

    /**
     * Builds plain Node objects, but each edge is created as a PedestrianEdge and typed as Edge.
     */
    private static class GeneralNodeEdgeCreator implements NodeEdgeCreator<Node, Edge> {

        @Override
        public Node createNode(GraphNode graphNode) {
            return new Node(graphNode.getId(), new LatLon(graphNode.getLatitude(), graphNode.getLongitude()), "");
        }

        @Override
        public Edge createEdge(GraphEdge graphEdge) {
            return new PedestrianEdge(graphEdge.getFromNodeId(), graphEdge.getToNodeId()
                    , graphEdge.getLengthInMetres());
        }
    }

    /**
     * Converts planner nodes and edges into simulator types. initBuilder calls createNode once for
     * each kept node and createEdge once for each kept edge, always nodes first.
     */
    private interface NodeEdgeCreator<TNode, TEdge> {

        TNode createNode(GraphNode graphNode);

        TEdge createEdge(GraphEdge graphEdge);

    }

}
