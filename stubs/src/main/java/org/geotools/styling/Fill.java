/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class Fill {

    public final Expression color;

    public final Expression opacity;

    public Fill(Expression color, Expression opacity) {
        this.color = color;
        this.opacity = opacity;
    }
}
