/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.opengis.filter;

import org.opengis.filter.expression.Expression;

public class FilterFactory {

    public Expression literal(Object value) {
        return new Expression(value, null);
    }

    public Expression property(String name) {
        return new Expression(null, name);
    }
}
