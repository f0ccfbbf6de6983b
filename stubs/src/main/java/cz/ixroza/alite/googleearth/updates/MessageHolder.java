/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.updates;

/** The message the server may show with an update. */
public class MessageHolder {
}
