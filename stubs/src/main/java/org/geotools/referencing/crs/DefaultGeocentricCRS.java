/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class DefaultGeocentricCRS {

    /** Earth-centred Cartesian x, y, z in metres. */
    public static final CoordinateReferenceSystem CARTESIAN = new CoordinateReferenceSystem("CARTESIAN");
}
