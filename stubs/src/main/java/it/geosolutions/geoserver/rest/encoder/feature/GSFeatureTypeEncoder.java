/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.encoder.feature;

import java.util.LinkedHashMap;
import java.util.Map;

import it.geosolutions.geoserver.rest.encoder.metadata.GSDimensionInfoEncoder;

public class GSFeatureTypeEncoder {

    private String name;

    private String nativeCRS;

    private String srs;

    private String latLonBoundingBox;

    private String nativeBoundingBox;

    private final Map<String, GSDimensionInfoEncoder> metadata = new LinkedHashMap<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNativeCRS(String nativeCRS) {
        this.nativeCRS = nativeCRS;
    }

    public void setSRS(String srs) {
        this.srs = srs;
    }

    public void setLatLonBoundingBox(double minx, double miny, double maxx, double maxy, String crs) {
        latLonBoundingBox = box(minx, miny, maxx, maxy, crs);
    }

    public void setNativeBoundingBox(double minx, double miny, double maxx, double maxy, String crs) {
        nativeBoundingBox = box(minx, miny, maxx, maxy, crs);
    }

    private static String box(double minx, double miny, double maxx, double maxy, String crs) {
        return "<minx>" + minx + "</minx><maxx>" + maxx + "</maxx><miny>" + miny + "</miny><maxy>" + maxy
                + "</maxy><crs>" + crs + "</crs>";
    }

    public void setMetadata(String key, GSDimensionInfoEncoder dimensionInfo) {
        metadata.put(key, dimensionInfo);
    }

    @Override
    public String toString() {
        // A field whose setter was never called comes out as the text null inside its element
        // here, whereas geoserver-manager builds the XML from elements and leaves an element out
        // until its setter adds it.
        StringBuilder xml = new StringBuilder("<featureType><name>" + name + "</name><nativeCRS>" + nativeCRS
                + "</nativeCRS><srs>" + srs + "</srs><latLonBoundingBox>" + latLonBoundingBox
                + "</latLonBoundingBox><nativeBoundingBox>" + nativeBoundingBox + "</nativeBoundingBox>");
        if (!metadata.isEmpty()) {
            xml.append("<metadata>");
            for (Map.Entry<String, GSDimensionInfoEncoder> entry : metadata.entrySet()) {
                xml.append("<entry key=\"" + entry.getKey() + "\">" + entry.getValue() + "</entry>");
            }
            xml.append("</metadata>");
        }
        return xml.append("</featureType>").toString();
    }
}
