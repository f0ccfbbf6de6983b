/*
 * Stand-in for the Google Earth KML server library's type of the same name (outside code that
 * can't be had here): only the members this project calls.
 */
package cz.ixroza.alite.googleearth.updates;

import de.micromata.opengis.kml.v_2_2_0.Change;
import de.micromata.opengis.kml.v_2_2_0.Create;
import de.micromata.opengis.kml.v_2_2_0.Delete;

/**
 * A view the KML server hosts: createOrigin makes the document of the network link's first load,
 * fillUpdate the changes of each later poll.
 */
public interface UpdateKmlView {

    Kmz createOrigin(RequestData requestData);

    void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder, RequestData requestData);
}
