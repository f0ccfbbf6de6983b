/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Random;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.MaritalStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.marital.GenderDependentMaritalStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.marital.MaritalStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/** Younger people are single; from the age of economic activity on the status is drawn from the area's statistic of the gender. */
public class MaritalStatusAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final int minEconomicActivityAge;

    @Inject
    public MaritalStatusAllocator(PopulationStorage populationStorage, Random random,
            @Named("minEconomicActivityAge") int minEconomicActivityAge) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.minEconomicActivityAge = minEconomicActivityAge;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            GenderDependentMaritalStatistic statistic = person.area
                    .getStatisticOfAreaOrParents(GenderDependentMaritalStatistic.class);
            MaritalStatistic ofGender = statistic == null ? null : statistic.get(person.gender);
            MaritalStatus drawn = person.age < minEconomicActivityAge || ofGender == null ? null : ofGender.drawKey(random);
            person.maritalStatus = drawn == null ? MaritalStatus.SINGLE : drawn;
        }
    }
}