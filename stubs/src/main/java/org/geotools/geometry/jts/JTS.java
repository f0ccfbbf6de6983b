/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.geometry.jts;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

public class JTS {

    /** A copy of the geometry with every coordinate transformed. */
    public static Geometry transform(Geometry geometry, MathTransform transform) throws TransformException {
        Geometry result = (Geometry) geometry.clone();
        for (Coordinate coordinate : result.getCoordinates()) {
            Coordinate transformed = transform.transform(coordinate);
            coordinate.setCoordinate(transformed);
        }
        result.geometryChanged();
        return result;
    }
}
