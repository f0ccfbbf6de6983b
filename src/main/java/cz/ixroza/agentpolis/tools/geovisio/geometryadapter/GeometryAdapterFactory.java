/*
 * Pairs each geometry shape with a coordinate source: id-based line and point adapters read from a
 * GTFS or OSM database schema over the given connection, one point adapter uses a
 * CoordinateReturnerReader, and polygons come from a bounding box.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateReturnerReader;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.GtfsDbReader;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.OsmDbReader;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;

import java.sql.SQLException;

public class GeometryAdapterFactory {

    /**
     * The line variants declare the checked exceptions of the FromToLineAdapter constructor.
     */
    public GeometryAdapter<LineString> createGtfsDbIdLineAdapter(int srid, DatabaseConnection connection,
            String schemaName) throws ClassNotFoundException, SQLException {
        return new FromToLineAdapter(srid, new GtfsDbReader(connection, schemaName));
    }

    public GeometryAdapter<LineString> createOsmDbIdLineAdapter(int srid, DatabaseConnection connection,
            String schemaName) throws ClassNotFoundException, SQLException {
        return new FromToLineAdapter(srid, new OsmDbReader(connection, schemaName));
    }

    /**
     * Point adapters built here use the default SINGLE_NODE role for their id field.
     */
    public GeometryAdapter<Point> createGtfsDbIdPointAdapter(int srid, DatabaseConnection connection,
            String schemaName) {
        return new PointAdapter(srid, new GtfsDbReader(connection, schemaName));
    }

    public GeometryAdapter<Point> createOsmDbIdPointAdapter(int srid, DatabaseConnection connection,
            String schemaName) {
        return new PointAdapter(srid, new OsmDbReader(connection, schemaName));
    }

    /**
     * No connection or schema is given here; the SRID alone configures the geometry factory.
     */
    public GeometryAdapter<Point> createCoordinatePointAdapter(int srid) {
        return new PointAdapter(srid, new CoordinateReturnerReader());
    }

    /**
     * The adapter takes its SRID from the box itself, so none is passed.
     */
    public GeometryAdapter<Polygon> createBoundingBoxPolygonAdapter(BoundingBox boundingBox) {
        return new BoundingBoxPolygonAdapter(boundingBox);
    }
}
