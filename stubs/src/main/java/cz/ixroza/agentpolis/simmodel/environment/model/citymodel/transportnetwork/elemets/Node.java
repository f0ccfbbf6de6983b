/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets;

import java.io.Serializable;
import org.openstreetmap.osm.data.coordinates.LatLon;

public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    private final LatLon latLon;

    private final String description;

    public Node(long id, LatLon latLon, String description) {
        this.id = id;
        this.latLon = latLon;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public LatLon getLatLon() {
        return latLon;
    }
}
