/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Map;
import java.util.Random;
import com.google.common.collect.Range;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityByAgeStatistic2;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/**
 * The activity pattern: inactive before school age, a pupil before the age of economic activity, then
 * drawn from the area's economic activity of the person's age range (or of all ages).
 */
public class BrnoActivityPatternTypeAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final int minPrimarySchoolAge;

    private final int minEconomicActivityAge;

    @Inject
    public BrnoActivityPatternTypeAllocator(PopulationStorage populationStorage, Random random,
            @Named("minPrimarySchoolAge") int minPrimarySchoolAge,
            @Named("minEconomicActivityAge") int minEconomicActivityAge) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.minPrimarySchoolAge = minPrimarySchoolAge;
        this.minEconomicActivityAge = minEconomicActivityAge;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            if (person.age < minPrimarySchoolAge) {
                person.activityPattern = EEconomicActivityStatus.INACTIVE;
            } else if (person.age < minEconomicActivityAge) {
                person.activityPattern = EEconomicActivityStatus.STUDENT;
            } else {
                EconomicActivityStatistic statistic = ofAge(person);
                EEconomicActivityStatus drawn = statistic == null ? null : statistic.drawKey(random);
                person.activityPattern = drawn == null ? EEconomicActivityStatus.INACTIVE : drawn;
            }
        }
    }

    private EconomicActivityStatistic ofAge(Person person) {
        EconomicActivityByAgeStatistic2 byAge = person.area.getStatisticOfAreaOrParents(EconomicActivityByAgeStatistic2.class);
        if (byAge != null) {
            for (Map.Entry<Range<Double>, EconomicActivityStatistic> range : byAge.getValues().entrySet()) {
                if (range.getKey().contains((double) person.age)) {
                    return range.getValue();
                }
            }
        }
        return person.area.getStatisticOfAreaOrParents(EconomicActivityStatistic.class);
    }
}