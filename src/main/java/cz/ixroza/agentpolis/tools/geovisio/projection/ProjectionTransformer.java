/*
 * Converts bounding boxes and JTS geometries between two EPSG systems with proj4j. The constructor
 * builds one coordinate transform from the two SRIDs. The box and geometry methods both go through
 * the private coordinate method, which turns proj4j's runtime errors into TransformException.
 */
package cz.ixroza.agentpolis.tools.geovisio.projection;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.operation.TransformException;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;

/**
 * Moves bounding boxes and geometries from one EPSG SRID to another. The results carry the target
 * SRID.
 */
public class ProjectionTransformer {

    private final int sourceSrid;

    private final int targetSrid;

    private final CoordinateTransform transform;

    public ProjectionTransformer(int sourceSrid, int targetSrid) throws NoSuchAuthorityCodeException,
            FactoryException {
        this.sourceSrid = sourceSrid;
        this.targetSrid = targetSrid;
        CRSFactory crsFactory = new CRSFactory();
        try {
            // Codes are looked up as names such as EPSG:4326; an unknown code surfaces as a
            // runtime exception, rewrapped so callers see a checked NoSuchAuthorityCodeException.
            transform = new CoordinateTransformFactory().createTransform(
                    crsFactory.createFromName("EPSG:" + sourceSrid), crsFactory.createFromName("EPSG:" + targetSrid));
        } catch (RuntimeException e) {
            throw new NoSuchAuthorityCodeException("Unknown SRID " + sourceSrid + " or " + targetSrid + ": "
                    + e.getMessage());
        }
    }

    public BoundingBox transform(BoundingBox boundingBox) throws TransformException {
        // Only the two opposite corners are transformed, and min and max are taken again because
        // the projected corners need not keep their order.
        Coordinate min = transform(new Coordinate(boundingBox.minx, boundingBox.miny));
        Coordinate max = transform(new Coordinate(boundingBox.maxx, boundingBox.maxy));
        return new BoundingBox(Math.min(min.x, max.x), Math.min(min.y, max.y), Math.max(min.x, max.x),
                Math.max(min.y, max.y), targetSrid);
    }

    @SuppressWarnings("unchecked")
    public <T extends Geometry> T transform(T geometry) throws TransformException {
        // The input is cloned, so it stays unchanged; with equal SRIDs the clone is returned with
        // only its SRID set.
        T result = (T) geometry.clone();
        if (sourceSrid != targetSrid) {
            // A one-element array lets the anonymous filter record a failure, since its filter
            // method can't throw the checked exception.
            final TransformException[] failure = new TransformException[1];
            result.apply(new CoordinateSequenceFilter() {
                @Override
                public void filter(CoordinateSequence sequence, int i) {
                    try {
                        // Only x and y are written back; any z ordinate stays as it was.
                        Coordinate c = transform(sequence.getCoordinate(i));
                        sequence.setOrdinate(i, 0, c.x);
                        sequence.setOrdinate(i, 1, c.y);
                    } catch (TransformException e) {
                        failure[0] = e;
                    }
                }

                @Override
                public boolean isDone() {
                    // Stops the walk over the coordinates at the first failure.
                    return failure[0] != null;
                }

                @Override
                public boolean isGeometryChanged() {
                    // Returning true makes JTS treat the geometry as changed, so cached data such
                    // as the envelope is recomputed.
                    return true;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
        }
        result.setSRID(targetSrid);
        return result;
    }

    private Coordinate transform(Coordinate coordinate) throws TransformException {
        ProjCoordinate target = new ProjCoordinate();
        try {
            // Only x and y are handed to proj4j.
            transform.transform(new ProjCoordinate(coordinate.x, coordinate.y), target);
        } catch (RuntimeException e) {
            throw new TransformException("Coordinate " + coordinate + " can't be transformed: " + e.getMessage());
        }
        return new Coordinate(target.x, target.y);
    }
}
