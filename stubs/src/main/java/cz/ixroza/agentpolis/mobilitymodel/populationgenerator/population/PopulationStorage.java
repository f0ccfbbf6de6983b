/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population;

import java.util.ArrayList;
import java.util.List;
import com.google.inject.Singleton;

@Singleton
public class PopulationStorage {

    private final List<Person> persons = new ArrayList<>();

    private final List<Household> households = new ArrayList<>();

    public void addPerson(Person person) {
        persons.add(person);
    }

    public void addHousehold(Household household) {
        households.add(household);
    }

    public List<Person> getPersons() {
        return persons;
    }

    public List<Household> getHouseholds() {
        return households;
    }
}