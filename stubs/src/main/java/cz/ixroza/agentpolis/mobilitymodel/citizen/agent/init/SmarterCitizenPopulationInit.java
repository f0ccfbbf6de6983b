/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.CitizenAgent;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simulator.creator.initializator.AgentInitFactory;
import cz.ixroza.agentpolis.utils.config.ConfigReader;

/** A citizen agent per person, created in batches of the given size on the bound executor service. */
public class SmarterCitizenPopulationInit implements AgentInitFactory {

    private final long batchSize;

    private SmarterCitizenPopulationInit(long batchSize) {
        this.batchSize = batchSize;
    }

    public static SmarterCitizenPopulationInit newInstanceOfAlbatrossCitizenPopulationWithConcurrencyScheduler(
            ConfigReader scenario, long batchSize) {
        return new SmarterCitizenPopulationInit(batchSize);
    }

    @Override
    public List<Agent> initAllAgentLifeCycles(Injector injector) {
        List<Person> persons = injector.getInstance(PopulationStorage.class).getPersons();
        ExecutorService executor = injector.getInstance(ExecutorService.class);
        List<Future<List<Agent>>> batches = new ArrayList<>();
        for (int from = 0; from < persons.size(); from += batchSize) {
            final List<Person> batch = persons.subList(from, (int) Math.min(persons.size(), from + batchSize));
            batches.add(executor.submit(() -> {
                List<Agent> citizens = new ArrayList<>();
                for (Person person : batch) {
                    citizens.add(new CitizenAgent(person));
                }
                return citizens;
            }));
        }
        List<Agent> citizens = new ArrayList<>();
        try {
            for (Future<List<Agent>> batch : batches) {
                citizens.addAll(batch.get());
            }
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IllegalStateException(e);
        }
        return citizens;
    }
}