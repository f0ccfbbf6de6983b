/*
 * Stand-in for the OSM library's LatLon (not served from Maven Central): only the members this
 * project calls.
 */
package org.openstreetmap.osm.data.coordinates;

import java.io.Serializable;

public class LatLon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double lat;

    private final double lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double lat() {
        return lat;
    }

    public double lon() {
        return lon;
    }

    /** The coordinates, as the database log stores a position. */
    @Override
    public String toString() {
        return lat + "," + lon;
    }
}
