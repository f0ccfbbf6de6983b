package cz.ixroza.agentpolis.tools.geovisio.attributesource;

/**
 * One value read from an object: its output (column) name, its type and how it is read.
 */
public interface AttributeSource {

    public String getOutputName();

    public Class<?> getType();

    public Object getValue(Object source) throws IllegalArgumentException, ReflectiveOperationException;
}
