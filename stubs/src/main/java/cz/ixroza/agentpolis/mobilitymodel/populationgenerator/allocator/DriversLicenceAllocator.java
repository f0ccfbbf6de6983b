/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.Random;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.DriversLicenceStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/**
 * An adult holds a driving licence with the ratio of its gender in the area's statistic, or the bound
 * ratio where the area has none.
 */
public class DriversLicenceAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final double maleRatio;

    private final double femaleRatio;

    private final int adultAge;

    @Inject
    public DriversLicenceAllocator(PopulationStorage populationStorage, Random random,
            @Named("maleDriversLicenceRatio") double maleRatio, @Named("femaleDriversLicenceRatio") double femaleRatio,
            @Named("maxSecondarySchoolAge") int adultAge) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.maleRatio = maleRatio;
        this.femaleRatio = femaleRatio;
        this.adultAge = adultAge;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            if (person.age < adultAge) {
                continue;
            }
            DriversLicenceStatistic statistic = person.area.getStatisticOfAreaOrParents(DriversLicenceStatistic.class);
            double ratio = statistic != null ? statistic.getRatio(person.gender)
                    : person.gender == Gender.MALE ? maleRatio : femaleRatio;
            person.driversLicence = random.nextDouble() < ratio;
        }
    }
}