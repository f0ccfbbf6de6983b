/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.referencing;

import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.datum.GeocentricConverter;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import com.vividsolutions.jts.geom.Coordinate;
import org.geotools.referencing.crs.DefaultGeocentricCRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;

public class CRS {

    /** Knows the identity and WGS84 to geocentric Cartesian. */
    public static MathTransform findMathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target,
            boolean lenient) throws FactoryException {
        if (source == target) {
            return coordinate -> new Coordinate(coordinate);
        }
        if (source == DefaultGeographicCRS.WGS84 && target == DefaultGeocentricCRS.CARTESIAN) {
            GeocentricConverter converter = new GeocentricConverter(Ellipsoid.WGS84);
            return coordinate -> {
                ProjCoordinate point = new ProjCoordinate(Math.toRadians(coordinate.x), Math.toRadians(coordinate.y),
                        0);
                converter.convertGeodeticToGeocentric(point);
                return new Coordinate(point.x, point.y, point.z);
            };
        }
        throw new FactoryException("No transform from " + source.name + " to " + target.name);
    }
}
