/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.traveltime;

import java.io.File;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/** Reads a serialized travel time storage. */
public class DeserializationTravelTimeStorageBuilder {

    private final String path;

    public DeserializationTravelTimeStorageBuilder(String path) {
        this.path = path;
    }

    public TravelTimeStorage buildTravelTimeStorage() {
        return (TravelTimeStorage) ExtendIOUtils.readObject(new File(path));
    }
}
