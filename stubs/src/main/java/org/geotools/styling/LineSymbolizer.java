/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

public class LineSymbolizer {

    public final Stroke stroke;

    public LineSymbolizer(Stroke stroke) {
        this.stroke = stroke;
    }
}
