/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.updates;

/** A poll of the network link; query is its URL query, e.g. BBOX=west,south,east,north. */
public class RequestData {

    public final String query;

    public RequestData(String query) {
        this.query = query;
    }
}
