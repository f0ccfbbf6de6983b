/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.opengis.geometry;

public class MismatchedDimensionException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public MismatchedDimensionException(String message) {
        super(message);
    }
}
