package cz.ixroza.agentpolis.apgooglearth.regionbounds;

import de.micromata.opengis.kml.v_2_2_0.Coordinate;

/**
 * The part of the earth a Google Earth view shows, in WGS84 degrees.
 */
public class RegionBounds {

    public static final RegionBounds WHOLE_EARTH = new RegionBounds(-180, -90, 180, 90);

    public final double west, south, east, north;

    public RegionBounds(double west, double south, double east, double north) {
        this.west = west;
        this.south = south;
        this.east = east;
        this.north = north;
    }

    /**
     * Reads the BBOX=west,south,east,north parameter that Google Earth adds to a view's poll.
     * Without a readable one the bounds are the whole earth.
     */
    public static RegionBounds createRegionBounds(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                String[] values = parameter.startsWith("BBOX=") ? parameter.substring(5).split(",") : new String[0];
                try {
                    if (values.length == 4) {
                        return new RegionBounds(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
                                Double.parseDouble(values[2]), Double.parseDouble(values[3]));
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        return WHOLE_EARTH;
    }

    public boolean contains(Coordinate coordinate) {
        return coordinate.getLongitude() >= west && coordinate.getLongitude() <= east
                && coordinate.getLatitude() >= south && coordinate.getLatitude() <= north;
    }
}
