/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

public class JTSFactoryFinder {

    public static GeometryFactory getGeometryFactory(Object hints) {
        return new GeometryFactory();
    }
}
