/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator;

import java.util.List;
import java.util.Random;
import com.google.inject.Inject;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NodeToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/** Every household with members lives on a node drawn from its area's nodes; so do its members. */
public class HouseholdHomeNodeAllocator {

    private final PopulationStorage populationStorage;

    private final NodeToAreaModel nodeToAreaModel;

    private final Random random;

    @Inject
    public HouseholdHomeNodeAllocator(PopulationStorage populationStorage, NodeToAreaModel nodeToAreaModel, Random random) {
        this.populationStorage = populationStorage;
        this.nodeToAreaModel = nodeToAreaModel;
        this.random = random;
    }

    public void allocate() {
        for (Household household : populationStorage.getHouseholds()) {
            List<Long> nodes = nodeToAreaModel.getNodeIds(household.area.getId());
            if (household.members.isEmpty() || nodes.isEmpty()) {
                continue;
            }
            household.homeNodeId = nodes.get(random.nextInt(nodes.size()));
            for (Person member : household.members) {
                member.homeNodeId = household.homeNodeId;
            }
        }
    }
}