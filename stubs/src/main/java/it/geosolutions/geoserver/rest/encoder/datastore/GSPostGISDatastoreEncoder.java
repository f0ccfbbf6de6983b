/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.encoder.datastore;

import java.util.LinkedHashMap;
import java.util.Map;

import nu.xom.Element;

public class GSPostGISDatastoreEncoder {

    private final String name;

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public GSPostGISDatastoreEncoder(String name) {
        // This stub keeps any name as given, null or empty included, unlike geoserver-manager,
        // whose encoder throws IllegalArgumentException for a null or empty store name.
        this.name = name;
        parameters.put("dbtype", "postgis");
    }

    public void setHost(String host) {
        parameters.put("host", host);
    }

    public void setPort(int port) {
        parameters.put("port", String.valueOf(port));
    }

    public void setUser(String user) {
        parameters.put("user", user);
    }

    public void setSchema(String schema) {
        parameters.put("schema", schema);
    }

    public void setPassword(String password) {
        parameters.put("passwd", password);
    }

    public void setDatabase(String database) {
        parameters.put("database", database);
    }

    public void setExposePrimaryKeys(boolean exposePrimaryKeys) {
        parameters.put("Expose primary keys", String.valueOf(exposePrimaryKeys));
    }

    @Override
    public String toString() {
        Element store = new Element("dataStore");
        Element nameElement = new Element("name");
        nameElement.appendChild(name);
        store.appendChild(nameElement);
        Element type = new Element("type");
        type.appendChild("PostGIS");
        store.appendChild(type);
        Element connection = new Element("connectionParameters");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            Element entry = new Element("entry");
            entry.addAttribute(new nu.xom.Attribute("key", parameter.getKey()));
            entry.appendChild(parameter.getValue());
            connection.appendChild(entry);
        }
        store.appendChild(connection);
        return store.toXML();
    }
}
