/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.citizen.agent.superhub.init;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.CitizenAgent;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simulator.creator.initializator.AgentInitFactory;

/** One citizen agent per person of the population, up to the given total. */
public class CitizenPopulationInit implements AgentInitFactory {

    private final int totalPopulationSize;

    public CitizenPopulationInit(int totalPopulationSize, double walkingRatio, double usingPTRatio,
            double usingCarRatio, File priceModel, boolean turnOnPriceModeChoice) {
        this.totalPopulationSize = totalPopulationSize;
    }

    @Override
    public List<Agent> initAllAgentLifeCycles(Injector injector) {
        List<Agent> citizens = new ArrayList<>();
        for (Person person : injector.getInstance(PopulationStorage.class).getPersons()) {
            if (citizens.size() < totalPopulationSize) {
                citizens.add(new CitizenAgent(person));
            }
        }
        return citizens;
    }
}