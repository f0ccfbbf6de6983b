package cz.ixroza.agentpolis.tools.geovisio.annotation.spatial;

/**
 * The role an attribute plays when a geometry adapter builds a geometry from an object.
 */
public interface SpatialFieldType {
}
