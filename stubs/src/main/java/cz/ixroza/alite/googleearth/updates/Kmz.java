/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.updates;

import java.util.LinkedHashMap;
import java.util.Map;
import de.micromata.opengis.kml.v_2_2_0.Kml;

/** A KML document and the files packed with it (e.g. icons), by their paths inside the KMZ. */
public class Kmz {

    private final Kml kml;

    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public Kmz(Kml kml) {
        this.kml = kml;
    }

    public Kml getKml() {
        return kml;
    }

    public void addFile(String path, byte[] content) {
        files.put(path, content);
    }

    public Map<String, byte[]> getFiles() {
        return files;
    }
}
