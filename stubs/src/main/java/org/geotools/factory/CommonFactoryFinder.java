/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.factory;

import org.geotools.styling.StyleFactory;
import org.opengis.filter.FilterFactory;

public class CommonFactoryFinder {

    public static StyleFactory getStyleFactory(Object hints) {
        return new StyleFactory();
    }

    public static FilterFactory getFilterFactory(Object hints) {
        return new FilterFactory();
    }
}
