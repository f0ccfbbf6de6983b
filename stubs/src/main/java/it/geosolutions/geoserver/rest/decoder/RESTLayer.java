/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.decoder;

import java.util.List;

/** One GeoServer layer: its name and its default style. */
public class RESTLayer {

    private final String name;

    private final String defaultStyle;

    public RESTLayer(String xml) {
        name = RESTLayerList.values(xml, "/layer/name").get(0);
        List<String> styles = RESTLayerList.values(xml, "/layer/defaultStyle/name");
        defaultStyle = styles.isEmpty() ? null : styles.get(0);
    }

    public String getName() {
        return name;
    }

    public String getDefaultStyle() {
        return defaultStyle;
    }
}
