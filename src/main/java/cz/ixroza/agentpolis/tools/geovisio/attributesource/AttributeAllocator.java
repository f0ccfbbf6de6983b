/*
 * Builds one GeometryRecord per object from the sources held by an AttributeSourceContainer. For
 * each object the adapter builds the geometry from the container's spatial fields, the
 * ProjectionTransformer converts it, and every attribute, time and id source reads its value from
 * that same object. openConnections and closeConnections only pass through to the geometry
 * adapter.
 */
package cz.ixroza.agentpolis.tools.geovisio.attributesource;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.opengis.referencing.operation.TransformException;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryAdapter;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryNotCreatedException;
import cz.ixroza.agentpolis.tools.geovisio.layer.GeometryRecord;
import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.VisParameterMapper;
import cz.ixroza.agentpolis.tools.geovisio.projection.ProjectionTransformer;

/**
 * Turns objects into layer records: the geometry from the adapter, moved to the database SRID,
 * the attributes, the validity interval and the vis parameters from the mapper.
 */
public class AttributeAllocator<T extends Geometry> {

    private final AttributeSourceContainer container;

    private final VisParameterMapper visParameterMapper;

    private final GeometryAdapter<T> geometryAdapter;

    private final ProjectionTransformer projectionTransformer;

    public AttributeAllocator(AttributeSourceContainer container, VisParameterMapper visParameterMapper,
            GeometryAdapter<T> geometryAdapter, ProjectionTransformer projectionTransformer) {
        this.container = container;
        this.visParameterMapper = visParameterMapper;
        this.geometryAdapter = geometryAdapter;
        this.projectionTransformer = projectionTransformer;
    }

    public void openConnections() throws ClassNotFoundException, SQLException {
        geometryAdapter.openConnections();
    }

    public GeometryRecord<T> createRecord(Object object) throws GeometryNotCreatedException, SQLException,
            IllegalArgumentException, TransformException, ReflectiveOperationException {
        // The geometry is built and transformed first, so an object whose geometry fails throws
        // before any attribute is read.
        T geometry = projectionTransformer.transform(geometryAdapter.createGeometry(object,
                container.getSpatialFields()));

        // Keyed by output name, so two attributes with the same output name keep the later one's
        // value.
        Map<String, Object> description = new HashMap<>();
        for (AttributeSource attribute : container.getAttributes()) {
            description.put(attribute.getOutputName(), attribute.getValue(object));
        }
        Timestamp fromTime = readTime(container.getFromTime(), object);
        Timestamp toTime = readTime(container.getToTime(), object);

        // Without an id source the record is built without an id.
        if (container.getId() == null) {
            return new GeometryRecord<>(geometry, fromTime, toTime, visParameterMapper.getVisParameter(object),
                    description);
        }
        return new GeometryRecord<>(container.getId().getValue(object), geometry, fromTime, toTime,
                visParameterMapper.getVisParameter(object), description);
    }

    /**
     * A missing source or null value gives null; a Number counts as milliseconds since the epoch,
     * so 0 gives 1970-01-01T00:00:00 UTC; any other value must be a java.util.Date or the cast
     * throws ClassCastException.
     */
    private Timestamp readTime(AttributeSource source, Object object) throws ReflectiveOperationException {
        if (source == null) {
            return null;
        }
        Object value = source.getValue(object);
        if (value instanceof Number) {
            return new Timestamp(((Number) value).longValue());
        }
        return value == null ? null : new Timestamp(((Date) value).getTime());
    }

    public void closeConnections() throws SQLException {
        geometryAdapter.closeConnections();
    }
}
