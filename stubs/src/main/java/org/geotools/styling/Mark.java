/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

public class Mark {

    public final String wellKnownName;

    private Fill fill;

    public Mark(String wellKnownName) {
        this.wellKnownName = wellKnownName;
    }

    public void setFill(Fill fill) {
        this.fill = fill;
    }

    public Fill getFill() {
        return fill;
    }
}
