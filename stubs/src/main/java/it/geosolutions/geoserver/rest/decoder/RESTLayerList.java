/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.decoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Nodes;
import nu.xom.ParsingException;

/** The names in a GeoServer layer list. */
public class RESTLayerList {

    private final List<String> names;

    public RESTLayerList(String xml) {
        names = values(xml, "//layer/name");
    }

    public List<String> getNames() {
        return names;
    }

    static List<String> values(String xml, String xpath) {
        List<String> values = new ArrayList<>();
        try {
            Nodes nodes = new Builder().build(xml, null).query(xpath);
            for (int i = 0; i < nodes.size(); i++) {
                values.add(nodes.get(i).getValue());
            }
        } catch (ParsingException | IOException e) {
            throw new IllegalArgumentException("Not a GeoServer answer: " + xml, e);
        }
        return values;
    }
}
