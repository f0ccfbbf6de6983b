/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DefaultGeographicCRS {

    /** Longitude and latitude in degrees on the WGS84 ellipsoid. */
    public static final CoordinateReferenceSystem WGS84 = new CoordinateReferenceSystem("WGS84");
}
