/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/** Writes the population (people, then households) into the folder. */
public class SerializationPopulation implements InitFactory {

    static final String FILE_NAME = "Population.ser";

    private final File folder;

    public SerializationPopulation(File folder) {
        this.folder = folder;
    }

    @Override
    public void initRestEnvironment(Injector injector) {
        PopulationStorage population = injector.getInstance(PopulationStorage.class);
        List<Object> units = new ArrayList<>();
        units.add(new ArrayList<>(population.getPersons()));
        units.add(new ArrayList<>(population.getHouseholds()));
        try {
            ExtendIOUtils.writeObject(new File(folder, FILE_NAME), units);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}