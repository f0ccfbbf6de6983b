/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.factory;

public class GeoTools {

    /** No hints are kept: every factory is the default one. */
    public static Object getDefaultHints() {
        return null;
    }
}
