/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.impl;

import java.util.List;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmRelation;
import eu.superhub.wp5.plannerdataimporter.graphimporter.binder.StationGTFSOSMBinder;
import eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto.OsmNodeAndTheirGTFSStations;

public class StationImportTaskImpl {

    public OsmNodeAndTheirGTFSStations importStations(List<OsmRelation> relations) {
        OsmNodeAndTheirGTFSStations stations = new OsmNodeAndTheirGTFSStations();
        for (OsmRelation relation : relations) {
            for (Long nodeId : relation.memberNodeIds) {
                stations.gtfsStopIdByNodeId.put(nodeId, relation.tags.get(StationGTFSOSMBinder.GTFS_STOP_ID_TAG));
            }
        }
        return stations;
    }
}