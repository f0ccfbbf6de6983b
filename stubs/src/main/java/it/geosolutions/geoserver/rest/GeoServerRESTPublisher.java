/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import it.geosolutions.geoserver.rest.encoder.GSLayerEncoder;
import it.geosolutions.geoserver.rest.encoder.feature.GSFeatureTypeEncoder;

public class GeoServerRESTPublisher {

    private final String restUrl;

    private final String user;

    private final String password;

    public GeoServerRESTPublisher(String url, String user, String password) {
        this.restUrl = url + "/rest";
        this.user = user;
        this.password = password;
    }

    private boolean send(String method, String path, String contentType, String body) {
        return HTTPUtils.send(method, restUrl + path, user, password, contentType, body) != null;
    }

    public boolean createWorkspace(String name) {
        return send("POST", "/workspaces", "text/xml", "<workspace><name>" + name + "</name></workspace>");
    }

    public boolean removeWorkspace(String name, boolean recurse) {
        return send("DELETE", "/workspaces/" + name + "?recurse=" + recurse, null, null);
    }

    public boolean removeDatastore(String workspace, String storeName, boolean recurse) {
        return send("DELETE", "/workspaces/" + workspace + "/datastores/" + storeName + "?recurse=" + recurse, null,
                null);
    }

    /** Publishes the feature type of a database table, then sets the layer's properties. */
    public boolean publishDBLayer(String workspace, String storeName, GSFeatureTypeEncoder featureType,
            GSLayerEncoder layer) {
        return send("POST", "/workspaces/" + workspace + "/datastores/" + storeName + "/featuretypes", "text/xml",
                featureType.toString())
                && send("PUT", "/layers/" + workspace + ":" + featureType.getName(), "text/xml", layer.toString());
    }

    public boolean publishStyle(String sldBody, String name) {
        return send("POST", "/styles?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8),
                "application/vnd.ogc.sld+xml", sldBody);
    }
}
