/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.encoder;

public class GSLayerEncoder {

    private String defaultStyle;

    public void setDefaultStyle(String defaultStyle) {
        if (defaultStyle == null || defaultStyle.isEmpty()) {
            throw new IllegalArgumentException("Unable to set an empty or null style");
        }
        this.defaultStyle = defaultStyle;
    }

    @Override
    public String toString() {
        return "<layer><defaultStyle><name>" + defaultStyle + "</name></defaultStyle></layer>";
    }
}
