/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

public class PolygonSymbolizer {

    public final Stroke stroke;

    public final Fill fill;

    public PolygonSymbolizer(Stroke stroke, Fill fill) {
        this.stroke = stroke;
        this.fill = fill;
    }
}
