/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization;

import java.io.File;
import java.util.List;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/**
 * Puts the population that SerializationPopulation wrote into the population storage as it was
 * written; the ratios given are those it was generated with, so they change nothing.
 */
public class DeserializationPopulation implements InitFactory {

    private final File folder;

    public DeserializationPopulation(File folder) {
        this.folder = folder;
    }

    public DeserializationPopulation(File folder, double usingPTRatio, double usingCarRatio) {
        this(folder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initRestEnvironment(Injector injector) {
        List<List<?>> units = (List<List<?>>) ExtendIOUtils.readObject(new File(folder, SerializationPopulation.FILE_NAME));
        PopulationStorage population = injector.getInstance(PopulationStorage.class);
        for (Person person : (List<Person>) units.get(0)) {
            population.addPerson(person);
        }
        for (Household household : (List<Household>) units.get(1)) {
            population.addHousehold(household);
        }
    }
}
