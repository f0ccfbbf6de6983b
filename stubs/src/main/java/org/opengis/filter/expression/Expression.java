/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.opengis.filter.expression;

/** Either a literal value or a reference to a feature property. */
public class Expression {

    public final Object literal;

    public final String propertyName;

    public Expression(Object literal, String propertyName) {
        this.literal = literal;
        this.propertyName = propertyName;
    }
}
