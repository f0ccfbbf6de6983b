/*
 * Builds field sources by reflection from a class's @Attribute fields, for use as attribute
 * columns.
 */
package cz.ixroza.agentpolis.tools.geovisio.attributesource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cz.ixroza.agentpolis.tools.geovisio.annotation.Attribute;

public class AttributeSourceFactory {

    /**
     * One source per field marked with {@link Attribute}, in declaration order.
     */
    public <T> List<AttributeFieldSource> createAttributeFieldSourcesOnlyAnnotated(Class<T> dataClass)
            throws ReflectiveOperationException {
        List<AttributeFieldSource> sources = new ArrayList<>();
        // Only the class's own fields are scanned; fields inherited from superclasses never become
        // sources.
        for (Field field : dataClass.getDeclaredFields()) {
            Attribute attribute = field.getAnnotation(Attribute.class);
            if (attribute != null) {
                // An empty annotation name falls back to the field name, so a field passengers
                // whose annotation name is "" gives the column passengers.
                String name = attribute.name().isEmpty() ? field.getName() : attribute.name();
                sources.add(new AttributeFieldSource(field, name));
            }
        }
        return sources;
    }
}
