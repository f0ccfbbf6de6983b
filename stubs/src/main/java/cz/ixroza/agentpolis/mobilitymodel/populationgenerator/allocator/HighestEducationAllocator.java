/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Random;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.education.GenderDependentHighestEducationLevelStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.education.HighestEducationLevelStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/** From the age of economic activity on, the highest education is drawn from the area's statistic of the gender. */
public class HighestEducationAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final int minEconomicActivityAge;

    @Inject
    public HighestEducationAllocator(PopulationStorage populationStorage, Random random,
            @Named("minEconomicActivityAge") int minEconomicActivityAge) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.minEconomicActivityAge = minEconomicActivityAge;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            GenderDependentHighestEducationLevelStatistic statistic = person.area
                    .getStatisticOfAreaOrParents(GenderDependentHighestEducationLevelStatistic.class);
            if (person.age >= minEconomicActivityAge && statistic != null) {
                HighestEducationLevelStatistic ofGender = statistic.get(person.gender);
                person.education = ofGender == null ? null : ofGender.drawKey(random);
            }
        }
    }
}