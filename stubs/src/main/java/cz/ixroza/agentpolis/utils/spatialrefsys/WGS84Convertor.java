/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.utils.spatialrefsys;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import com.vividsolutions.jts.geom.Coordinate;

/** Projects WGS84 coordinates (x = longitude, y = latitude) to metres (EPSG:3857), through proj4j. */
public class WGS84Convertor {

    private final CoordinateTransform transform;

    public WGS84Convertor() {
        CRSFactory crsFactory = new CRSFactory();
        transform = new CoordinateTransformFactory().createTransform(crsFactory.createFromName("EPSG:4326"),
                crsFactory.createFromName("EPSG:3857"));
    }

    public Coordinate convert(Coordinate wgs84) {
        ProjCoordinate projected = transform.transform(new ProjCoordinate(wgs84.x, wgs84.y), new ProjCoordinate());
        return new Coordinate(projected.x, projected.y);
    }
}