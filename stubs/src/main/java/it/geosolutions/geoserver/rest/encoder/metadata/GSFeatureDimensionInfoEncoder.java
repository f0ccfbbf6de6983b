/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.encoder.metadata;

public class GSFeatureDimensionInfoEncoder extends GSDimensionInfoEncoder {

    private final String attribute;

    public GSFeatureDimensionInfoEncoder(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        return "<dimensionInfo><enabled>true</enabled><attribute>" + attribute + "</attribute><presentation>"
                + presentation + "</presentation></dimensionInfo>";
    }
}
