/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.planner.serialization;

import java.io.File;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphData;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphDataInit;

/** Reads the planner's data that SerializationWP5GraphDataInit wrote into the folder. */
public class DeserializationWP5GraphDataInit implements WP5GraphDataInit {

    private final File folder;

    public DeserializationWP5GraphDataInit(File folder) {
        this.folder = folder;
    }

    @Override
    public WP5GraphData getGraphData() {
        return (WP5GraphData) ExtendIOUtils.readObject(new File(folder, SerializationWP5GraphDataInit.FILE_NAME));
    }
}