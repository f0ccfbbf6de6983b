/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.decoder;

import java.util.List;

/** The names in a GeoServer workspace list. */
public class RESTWorkspaceList {

    private final List<String> names;

    public RESTWorkspaceList(String xml) {
        names = RESTLayerList.values(xml, "//workspace/name");
    }

    public List<String> getNames() {
        return names;
    }
}
