/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init;

import java.util.ArrayList;
import java.util.List;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simulator.creator.initializator.AgentInitFactory;
import cz.ixroza.agentpolis.utils.config.ConfigReader;

/** A citizen agent for every member of every household, made by the factory. */
public class SmarterCitizenAgentWithHouseholdsInit implements AgentInitFactory {

    private final SmarterCitizenAgentFactoryImpl agentFactory;

    public SmarterCitizenAgentWithHouseholdsInit(SmarterCitizenAgentFactoryImpl agentFactory, ConfigReader scenario) {
        this.agentFactory = agentFactory;
    }

    @Override
    public List<Agent> initAllAgentLifeCycles(Injector injector) {
        List<Agent> citizens = new ArrayList<>();
        for (Household household : injector.getInstance(PopulationStorage.class).getHouseholds()) {
            for (Person member : household.members) {
                citizens.add(agentFactory.createCitizen(member));
            }
        }
        return citizens;
    }
}