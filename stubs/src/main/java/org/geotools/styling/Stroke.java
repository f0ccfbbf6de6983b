/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class Stroke {

    public final Expression color;

    public final Expression width;

    public Stroke(Expression color, Expression width) {
        this.color = color;
        this.width = width;
    }
}
