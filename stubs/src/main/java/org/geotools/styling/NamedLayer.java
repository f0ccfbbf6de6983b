/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import java.util.ArrayList;
import java.util.List;

public class NamedLayer {

    final List<Style> styles = new ArrayList<>();

    public void addStyle(Style style) {
        styles.add(style);
    }
}
