/*
 * Stand-in for the geoserver-manager type of the same name (not served from Maven Central): only
 * the members this project calls, sent as real GeoServer REST requests over HTTP.
 */
package it.geosolutions.geoserver.rest.encoder.metadata;

public class GSDimensionInfoEncoder {

    public enum Presentation {
        LIST, CONTINUOUS_INTERVAL
    }

    protected Presentation presentation = Presentation.LIST;

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }
}
