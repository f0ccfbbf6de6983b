/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.ows;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
