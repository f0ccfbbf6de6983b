/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

import org.opengis.filter.expression.Expression;

public class Graphic {

    private final List<Mark> graphicalSymbols = new ArrayList<>();

    private Expression size;

    public List<Mark> graphicalSymbols() {
        return graphicalSymbols;
    }

    public void setSize(Expression size) {
        this.size = size;
    }

    public Expression getSize() {
        return size;
    }
}
