/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.manager;

import java.net.URL;

import it.geosolutions.geoserver.rest.HTTPUtils;
import it.geosolutions.geoserver.rest.encoder.datastore.GSPostGISDatastoreEncoder;

public class GeoServerRESTStoreManager {

    private final String restUrl;

    private final String user;

    private final String password;

    public GeoServerRESTStoreManager(URL url, String user, String password) {
        this.restUrl = url + "/rest";
        this.user = user;
        this.password = password;
    }

    public boolean create(String workspace, GSPostGISDatastoreEncoder store) {
        return HTTPUtils.send("POST", restUrl + "/workspaces/" + workspace + "/datastores.xml", user, password,
                "text/xml", store.toString()) != null;
    }
}
