/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.citizen.agent;

import cz.ixroza.agentpolis.mobilitymodel.albatross.TravelActivitySearchFacade;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import eu.superhub.wp4.model.simmodel.agent.citizen.attribute.ECitzen;

/** A citizen of the population; when born, it looks up where its day's activity takes place. */
public class CitizenAgent extends Agent {

    private final Person person;

    public CitizenAgent(Person person) {
        super("Citizen " + person.id, ECitzen.CITIZEN);
        this.person = person;
    }

    @Override
    public void born() {
        TravelActivitySearchFacade.recordSearch(person.workOrSchoolNodeId >= 0);
    }
}