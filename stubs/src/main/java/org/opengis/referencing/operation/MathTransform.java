/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.opengis.referencing.operation;

import com.vividsolutions.jts.geom.Coordinate;
import org.opengis.referencing.operation.TransformException;

public interface MathTransform {

    Coordinate transform(Coordinate source) throws TransformException;
}
