/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.planner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.Row;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.planner.speedprofile.DefaultSpeedProfileImpl;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmImporter;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.CyclewayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.PathwayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.RestrictionDenyBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.RoadwayGraphOsmBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;

/**
 * Builds the journey planner's data from the OSM file (road and walk edges) and the GTFS database
 * (stop departures within the horizon), once, on the first request.
 */
public class WP5GraphDataInitImpl implements WP5GraphDataInit {

    /** How the planner indexes its time-dependent graph; the stand-in builds one plain graph either way. */
    public interface TimeDependentGraphBuilderFactory {
    }

    public static class TimeDependentGraphBuilderFactoryImpl implements TimeDependentGraphBuilderFactory {
    }

    public static class TimeDependentGraphBuilderUsingKdTreeImpl implements TimeDependentGraphBuilderFactory {
    }

    private final File osmFile;

    private final ExtendedJdbcTemplate jdbcTemplate;

    private final long horizonInMillis;

    private WP5GraphData graphData;

    public WP5GraphDataInitImpl(File osmFile, ExtendedJdbcTemplate jdbcTemplate, long horizonInMillis,
            TimeDependentGraphBuilderFactory graphBuilderFactory) {
        this.osmFile = osmFile;
        this.jdbcTemplate = jdbcTemplate;
        this.horizonInMillis = horizonInMillis;
    }

    @Override
    public WP5GraphData getGraphData() {
        if (graphData == null) {
            graphData = new WP5GraphData(readEdgeLengths(), readDepartures());
        }
        return graphData;
    }

    private Map<Long, Map<Long, Double>> readEdgeLengths() {
        OsmImporter importer = new OsmImporter(OsmDataGetter.createOsmDataGetter(osmFile));
        Graph<GraphNode, GraphEdge> graph = importer.executeTaskForWay(new GraphImportTaskImpl(
                DefaultSpeedProfileImpl.getInstance(), 50, java.util.Arrays.asList(RoadwayGraphOsmBinder.getPermittedModeEvaluator(),
                        PathwayGraphOsmBinder.getPermittedModeEvaluator(), CyclewayGraphOsmBinder.getPermittedModeEvaluator()),
                RestrictionDenyBinder.getRestrictionDenyEvaluator(), new OsmNodeAndTheirGTFSStations(), 0, new HashMap<>()),
                way -> RoadwayGraphOsmBinder.getSelector().test(way) || PathwayGraphOsmBinder.getSelector().test(way));
        Map<Long, Map<Long, Double>> lengths = new HashMap<>();
        for (GraphEdge edge : graph.getAllEdges()) {
            lengths.computeIfAbsent(edge.getFromNodeId(), id -> new HashMap<>()).put(edge.getToNodeId(), edge.getLengthInMetres());
        }
        return lengths;
    }

    private Map<String, List<Integer>> readDepartures() {
        Map<String, List<Integer>> departures = new HashMap<>();
        for (Row row : jdbcTemplate.queryForRows("SELECT stop_id, departure_time FROM gtfs.gtfs_stop_times")) {
            String[] time = ((String) row.getRowItem("departure_time")).trim().split(":");
            int seconds = Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
            if (seconds * 1000L < horizonInMillis) {
                departures.computeIfAbsent((String) row.getRowItem("stop_id"), id -> new ArrayList<>()).add(seconds);
            }
        }
        for (List<Integer> times : departures.values()) {
            Collections.sort(times);
        }
        return departures;
    }
}