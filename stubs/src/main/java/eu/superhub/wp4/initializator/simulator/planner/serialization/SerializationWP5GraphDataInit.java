/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.planner.serialization;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphData;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphDataInit;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphDataInitImpl;

/** Builds the planner's data and writes it into the folder. */
public class SerializationWP5GraphDataInit implements WP5GraphDataInit {

    static final String FILE_NAME = "WP5GraphData.ser";

    private final WP5GraphDataInitImpl graphDataInit;

    private final File folder;

    public SerializationWP5GraphDataInit(WP5GraphDataInitImpl graphDataInit, File folder) {
        this.graphDataInit = graphDataInit;
        this.folder = folder;
    }

    @Override
    public WP5GraphData getGraphData() {
        WP5GraphData graphData = graphDataInit.getGraphData();
        try {
            ExtendIOUtils.writeObject(new File(folder, FILE_NAME), graphData);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return graphData;
    }
}