/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest;

import java.net.MalformedURLException;
import java.net.URL;

import it.geosolutions.geoserver.rest.decoder.RESTLayer;
import it.geosolutions.geoserver.rest.decoder.RESTLayerList;
import it.geosolutions.geoserver.rest.decoder.RESTWorkspaceList;

public class GeoServerRESTReader {

    private final String restUrl;

    private final String user;

    private final String password;

    public GeoServerRESTReader(String url, String user, String password) throws MalformedURLException {
        this.restUrl = new URL(url) + "/rest";
        this.user = user;
        this.password = password;
    }

    private String get(String path) {
        return HTTPUtils.send("GET", restUrl + path, user, password, null, null);
    }

    public RESTWorkspaceList getWorkspaces() {
        String xml = get("/workspaces.xml");
        return xml == null ? null : new RESTWorkspaceList(xml);
    }

    public boolean existsStyle(String name) {
        return get("/styles/" + name + ".xml") != null;
    }

    public RESTLayer getLayer(String name) {
        String xml = get("/layers/" + name + ".xml");
        return xml == null ? null : new RESTLayer(xml);
    }

    public RESTLayerList getLayers() {
        String xml = get("/layers.xml");
        return xml == null ? null : new RESTLayerList(xml);
    }
}
