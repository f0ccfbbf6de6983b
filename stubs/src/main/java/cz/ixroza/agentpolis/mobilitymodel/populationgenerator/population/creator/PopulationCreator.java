/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.creator;

import java.util.Map;
import java.util.Random;
import com.google.common.collect.Range;
import com.google.inject.Inject;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.age.AgeRangeStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/**
 * Creates the people of every area of the used level from its age statistic: as many people per
 * range as it gives, each of an age drawn from the range (an open range spans twenty years).
 */
public class PopulationCreator {

    private final AreaStorage areaStorage;

    private final PopulationStorage populationStorage;

    private final Random random;

    @Inject
    public PopulationCreator(AreaStorage areaStorage, PopulationStorage populationStorage, Random random) {
        this.areaStorage = areaStorage;
        this.populationStorage = populationStorage;
        this.random = random;
    }

    public void createAndAddPopulationUnitsToStorage() {
        for (Area area : areaStorage.getAllAreasWithUsedAreaLevel().values()) {
            AgeRangeStatistic ages = area.getStatistic(AgeRangeStatistic.class);
            if (ages == null) {
                continue;
            }
            for (Map.Entry<Range<Double>, Double> range : ages.getValues().entrySet()) {
                int lowest = range.getKey().lowerEndpoint().intValue();
                int highest = range.getKey().hasUpperBound() ? range.getKey().upperEndpoint().intValue() : lowest + 20;
                for (long i = Math.round(range.getValue()); i > 0; i--) {
                    int age = lowest + random.nextInt(highest - lowest + 1);
                    populationStorage.addPerson(new Person("person" + populationStorage.getPersons().size(), area, age));
                }
            }
        }
    }
}