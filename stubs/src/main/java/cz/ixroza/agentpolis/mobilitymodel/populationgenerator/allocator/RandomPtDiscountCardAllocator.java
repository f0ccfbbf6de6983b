/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Random;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/** Every person holds a public transport discount card with the bound ratio. */
public class RandomPtDiscountCardAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final double ptDiscountCardRatio;

    @Inject
    public RandomPtDiscountCardAllocator(PopulationStorage populationStorage, Random random,
            @Named("ptDiscountCardRatio") double ptDiscountCardRatio) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.ptDiscountCardRatio = ptDiscountCardRatio;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            person.ptDiscountCard = random.nextDouble() < ptDiscountCardRatio;
        }
    }
}