/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls; coordinates are transformed by proj4j.
 */
package org.geotools.referencing;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import com.vividsolutions.jts.geom.Coordinate;
import org.geotools.referencing.crs.DefaultGeographicCRS;

public class CRS {

    /** A system known by its EPSG code, such as "EPSG:3857". */
    public static CoordinateReferenceSystem decode(String code) throws NoSuchAuthorityCodeException {
        return new CoordinateReferenceSystem(code);
    }

    /** Knows the identity and WGS84 to a system decoded from its EPSG code. */
    public static MathTransform findMathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target,
            boolean lenient) throws FactoryException {
        if (source == target) {
            return coordinate -> new Coordinate(coordinate);
        }
        if (source == DefaultGeographicCRS.WGS84 && target.name.startsWith("EPSG:")) {
            CRSFactory factory = new CRSFactory();
            CoordinateTransform transform;
            try {
                transform = new CoordinateTransformFactory().createTransform(factory.createFromName("EPSG:4326"),
                        factory.createFromName(target.name));
            } catch (RuntimeException e) {
                throw new NoSuchAuthorityCodeException("Unknown " + target.name + ": " + e.getMessage());
            }
            return coordinate -> {
                ProjCoordinate point = transform.transform(new ProjCoordinate(coordinate.x, coordinate.y),
                        new ProjCoordinate());
                return new Coordinate(point.x, point.y);
            };
        }
        throw new FactoryException("No transform from " + source.name + " to " + target.name);
    }
}
