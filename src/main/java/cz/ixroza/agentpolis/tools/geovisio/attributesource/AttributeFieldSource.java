/*
 * Exposes one reflected field as an attribute source under a given output name; getType reports
 * the field's declared type, and getValue and setValue read and write it on whatever instance is
 * passed.
 */
package cz.ixroza.agentpolis.tools.geovisio.attributesource;

import java.lang.reflect.Field;

/**
 * Reads and writes one field of an object, private fields included.
 */
public class AttributeFieldSource implements AttributeSource {

    private final Field field;

    private final String outputName;

    public AttributeFieldSource(Field field, String outputName) {
        this.field = field;
        this.outputName = outputName;
        // Called once in the constructor, so every later get and set also reaches private fields.
        field.setAccessible(true);
    }

    @Override
    public String getOutputName() {
        return outputName;
    }

    @Override
    public Class<?> getType() {
        return field.getType();
    }

    @Override
    public Object getValue(Object source) throws IllegalArgumentException, ReflectiveOperationException {
        return field.get(source);
    }

    public void setValue(Object instance, Object value) throws IllegalArgumentException, ReflectiveOperationException {
        field.set(instance, value);
    }
}
