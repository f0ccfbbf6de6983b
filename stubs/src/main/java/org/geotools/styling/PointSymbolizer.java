/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

public class PointSymbolizer {

    public final Graphic graphic;

    public PointSymbolizer(Graphic graphic) {
        this.graphic = graphic;
    }
}
