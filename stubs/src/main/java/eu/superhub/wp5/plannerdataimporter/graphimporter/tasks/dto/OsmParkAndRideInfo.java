/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.tasks.dto;

public class OsmParkAndRideInfo {

    public final long nodeId;

    public final String name;

    public OsmParkAndRideInfo(long nodeId, String name) {
        this.nodeId = nodeId;
        this.name = name;
    }
}