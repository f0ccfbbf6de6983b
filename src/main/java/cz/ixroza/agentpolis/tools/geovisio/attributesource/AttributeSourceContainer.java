package cz.ixroza.agentpolis.tools.geovisio.attributesource;

import java.util.List;
import java.util.Map;

import cz.ixroza.agentpolis.tools.geovisio.annotation.spatial.SpatialFieldType;

/**
 * Everything a layer reads from one object: the id (null for a generated one), the attribute
 * columns, the sources the geometry adapter builds the geometry from, and the validity interval
 * (null sources leave from_time and to_time empty).
 */
public class AttributeSourceContainer {

    private final AttributeSource id;

    private final List<AttributeSource> attributes;

    private final Map<SpatialFieldType, AttributeSource> spatialFields;

    private final AttributeSource fromTime;

    private final AttributeSource toTime;

    public AttributeSourceContainer(AttributeSource id, List<AttributeSource> attributes,
            Map<SpatialFieldType, AttributeSource> spatialFields, AttributeSource fromTime, AttributeSource toTime) {
        this.id = id;
        this.attributes = attributes;
        this.spatialFields = spatialFields;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public AttributeSource getId() {
        return id;
    }

    public List<AttributeSource> getAttributes() {
        return attributes;
    }

    public Map<SpatialFieldType, AttributeSource> getSpatialFields() {
        return spatialFields;
    }

    public AttributeSource getFromTime() {
        return fromTime;
    }

    public AttributeSource getToTime() {
        return toTime;
    }
}
