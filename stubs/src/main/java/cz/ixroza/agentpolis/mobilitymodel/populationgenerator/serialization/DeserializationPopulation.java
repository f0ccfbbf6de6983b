/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization;

import java.io.File;
import java.util.List;
import java.util.Random;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;
import cz.ixroza.agentpolis.utils.config.ConfigReader;

/**
 * Puts the population that SerializationPopulation wrote into the population storage; given
 * ratios, each person holds a PT discount card and each adult with a licence a car anew with them.
 */
public class DeserializationPopulation implements InitFactory {

    private final File folder;

    private final Double usingPTRatio;

    private final Double usingCarRatio;

    public DeserializationPopulation(File folder) {
        this(folder, null, null);
    }

    public DeserializationPopulation(File folder, double usingPTRatio, double usingCarRatio) {
        this(folder, Double.valueOf(usingPTRatio), Double.valueOf(usingCarRatio));
    }

    private DeserializationPopulation(File folder, Double usingPTRatio, Double usingCarRatio) {
        this.folder = folder;
        this.usingPTRatio = usingPTRatio;
        this.usingCarRatio = usingCarRatio;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initRestEnvironment(Injector injector) {
        List<List<?>> units = (List<List<?>>) ExtendIOUtils.readObject(new File(folder, SerializationPopulation.FILE_NAME));
        PopulationStorage population = injector.getInstance(PopulationStorage.class);
        Random random = injector.getInstance(Random.class);
        for (Person person : (List<Person>) units.get(0)) {
            if (usingPTRatio != null) {
                person.ptDiscountCard = random.nextDouble() < usingPTRatio;
                person.driversLicence = person.driversLicence && random.nextDouble() < usingCarRatio;
            }
            population.addPerson(person);
        }
        for (Household household : (List<Household>) units.get(1)) {
            population.addHousehold(household);
        }
    }
}