/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.household;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.FamilyHouseholdType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/**
 * Fills the households of each area with its people, drawn at random: a family has an adult at its
 * head (two in a full family), a family with dependent children takes children first, the others
 * adults first. Whoever is left lives alone in a household of one.
 */
public class HouseholdAllocator {

    private final PopulationStorage populationStorage;

    private final Random random;

    private final int adultAge;

    @Inject
    public HouseholdAllocator(PopulationStorage populationStorage, Random random,
            @Named("maxSecondarySchoolAge") int adultAge) {
        this.populationStorage = populationStorage;
        this.random = random;
        this.adultAge = adultAge;
    }

    public void allocate() {
        Map<Area, List<Household>> households = new LinkedHashMap<>();
        for (Household household : populationStorage.getHouseholds()) {
            households.computeIfAbsent(household.area, a -> new ArrayList<>()).add(household);
        }
        Map<Area, LinkedList<Person>> adults = new LinkedHashMap<>();
        Map<Area, LinkedList<Person>> children = new LinkedHashMap<>();
        for (Person person : populationStorage.getPersons()) {
            (person.age >= adultAge ? adults : children).computeIfAbsent(person.area, a -> new LinkedList<>()).add(person);
        }
        for (Map.Entry<Area, List<Household>> area : households.entrySet()) {
            LinkedList<Person> areaAdults = adults.getOrDefault(area.getKey(), new LinkedList<>());
            LinkedList<Person> areaChildren = children.getOrDefault(area.getKey(), new LinkedList<>());
            Collections.shuffle(areaAdults, random);
            Collections.shuffle(areaChildren, random);
            for (Household household : area.getValue()) {
                int heads = household.type == null ? 0 : household.loneParent || household.size < 2 ? 1 : 2;
                for (int i = 0; i < heads && !areaAdults.isEmpty(); i++) {
                    join(household, areaAdults.poll());
                }
                boolean childrenFirst = household.type == FamilyHouseholdType.WITH_DEPENDENT_CHILDREN;
                while (household.members.size() < household.size && !(areaAdults.isEmpty() && areaChildren.isEmpty())) {
                    LinkedList<Person> first = childrenFirst ? areaChildren : areaAdults;
                    join(household, (first.isEmpty() ? (childrenFirst ? areaAdults : areaChildren) : first).poll());
                }
            }
        }
        for (Person person : new ArrayList<>(populationStorage.getPersons())) {
            if (person.household == null) {
                Household alone = new Household("household" + populationStorage.getHouseholds().size(), person.area,
                        null, false, 1);
                populationStorage.addHousehold(alone);
                join(alone, person);
            }
        }
    }

    private static void join(Household household, Person person) {
        household.members.add(person);
        person.household = household;
    }
}