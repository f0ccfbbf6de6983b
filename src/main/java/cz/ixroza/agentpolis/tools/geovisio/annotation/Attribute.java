package cz.ixroza.agentpolis.tools.geovisio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is exported as a column (see AttributeSourceFactory). The column takes the
 * given name, or the field's name when none is given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {

    String name() default "";
}
