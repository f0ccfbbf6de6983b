/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init;

import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.CitizenAgent;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;

/** Creates the citizen agent of a person. */
public class SmarterCitizenAgentFactoryImpl {

    public CitizenAgent createCitizen(Person person) {
        return new CitizenAgent(person);
    }
}