/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.kml;

import de.micromata.opengis.kml.v_2_2_0.Kml;

public class KmlBufferedFactory {

    private static final KmlBufferedFactory INSTANCE = new KmlBufferedFactory();

    public static KmlBufferedFactory getInstance() {
        return INSTANCE;
    }

    /** A new, empty KML document. */
    public Kml getKml() {
        return new Kml();
    }
}
