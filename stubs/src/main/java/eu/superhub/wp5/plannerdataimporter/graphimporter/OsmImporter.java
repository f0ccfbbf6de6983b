/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmRelation;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmWay;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.GraphImportTaskImpl;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl.StationImportTaskImpl;

/** Runs import tasks on the OSM objects a selector picks. */
public class OsmImporter {

    private final OsmDataGetter osmDataGetter;

    public OsmImporter(OsmDataGetter osmDataGetter) {
        this.osmDataGetter = osmDataGetter;
    }

    public OsmNodeAndTheirGTFSStations executeTaskForRelation(StationImportTaskImpl task, Predicate<OsmRelation> selector) {
        List<OsmRelation> selected = new ArrayList<>();
        for (OsmRelation relation : osmDataGetter.getRelations()) {
            if (selector.test(relation)) {
                selected.add(relation);
            }
        }
        return task.importStations(selected);
    }

    public Graph<GraphNode, GraphEdge> executeTaskForWay(GraphImportTaskImpl task, Predicate<OsmWay> selector) {
        List<OsmWay> selected = new ArrayList<>();
        for (OsmWay way : osmDataGetter.getWays()) {
            if (selector.test(way)) {
                selected.add(way);
            }
        }
        return task.importWays(selected, osmDataGetter.getNodes());
    }

    public OsmDataGetter getOsmDataGetter() {
        return osmDataGetter;
    }
}