/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.planner.planningstructure;

public class GraphNode {

    private final long id;

    private final double latitude;

    private final double longitude;

    public GraphNode(long id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GraphNode && ((GraphNode) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}