/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.updates;

import java.awt.Color;

public final class KmlUtils {

    private KmlUtils() {
    }

    /** KML writes colours as aabbggrr in hexadecimal. */
    public static String colorToKmlColor(Color color) {
        return String.format("%02x%02x%02x%02x", color.getAlpha(), color.getBlue(), color.getGreen(), color.getRed());
    }
}
