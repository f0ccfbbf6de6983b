/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Random;
import com.google.inject.Inject;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/** Every person is a man or a woman with equal chance. */
public class RandomGenderAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    @Inject
    public RandomGenderAllocator(PopulationStorage populationStorage, Random random) {
        this.populationStorage = populationStorage;
        this.random = random;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            person.gender = random.nextBoolean() ? Gender.MALE : Gender.FEMALE;
        }
    }
}