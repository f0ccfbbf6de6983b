/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.opengis.referencing.crs;

/** A coordinate reference system, known by its name. */
public class CoordinateReferenceSystem {

    public final String name;

    public CoordinateReferenceSystem(String name) {
        this.name = name;
    }
}
