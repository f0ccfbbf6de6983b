/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto;

import java.util.HashMap;
import java.util.Map;

/** GTFS stop id of each OSM node that is a member of a stop area. */
public class OsmNodeAndTheirGTFSStations {

    public final Map<Long, String> gtfsStopIdByNodeId = new HashMap<>();
}