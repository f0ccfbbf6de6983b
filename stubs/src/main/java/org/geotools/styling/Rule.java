/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

/** The symbolizers are PointSymbolizer, LineSymbolizer or PolygonSymbolizer objects. */
public class Rule {

    private final List<Object> symbolizers = new ArrayList<>();

    public List<Object> symbolizers() {
        return symbolizers;
    }
}
