package cz.ixroza.agentpolis.tools.geovisio.annotation.spatial;

/**
 * SINGLE_NODE: the node of a point; FROM_NODE and TO_NODE: the ends of a line; POLYGON_NODES: the
 * node ids of a polygon shell; POLYGON: a ready polygon.
 */
public enum SpatialFieldTypeEnum implements SpatialFieldType {
    SINGLE_NODE, FROM_NODE, TO_NODE, POLYGON_NODES, POLYGON
}
