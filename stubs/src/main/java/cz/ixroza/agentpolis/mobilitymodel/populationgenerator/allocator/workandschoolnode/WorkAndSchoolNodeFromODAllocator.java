/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.workandschoolnode;

import java.util.List;
import java.util.Map;
import java.util.Random;
import com.google.common.collect.Range;
import com.google.inject.Inject;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AttractorToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NodeToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.AgeDependentODStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.AgeDependentODToSchoolStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.DestinationStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.GenderAgeDependentODToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.SchoolAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.WorkAttractorModel;

/**
 * Workers and students get a work or school node: the destination area is drawn from the OD
 * statistic of their area (or the nearest ancestor having one) for their gender and age, the node
 * is that of a work or school attractor drawn in the destination, or a node of the destination
 * where it has none. Without an OD statistic the destination is the home area.
 */
public class WorkAndSchoolNodeFromODAllocator {

    private final PopulationStorage populationStorage;

    private final AttractorToAreaModel attractorToAreaModel;

    private final NodeToAreaModel nodeToAreaModel;

    private final Random random;

    @Inject
    public WorkAndSchoolNodeFromODAllocator(PopulationStorage populationStorage, AttractorToAreaModel attractorToAreaModel,
            NodeToAreaModel nodeToAreaModel, Random random) {
        this.populationStorage = populationStorage;
        this.attractorToAreaModel = attractorToAreaModel;
        this.nodeToAreaModel = nodeToAreaModel;
        this.random = random;
    }

    public void allocate() {
        for (Person person : populationStorage.getPersons()) {
            if (person.activityPattern == EEconomicActivityStatus.WORKING) {
                GenderAgeDependentODToWorkStatistic od = person.area
                        .getStatisticOfAreaOrParents(GenderAgeDependentODToWorkStatistic.class);
                allocate(person, od == null ? null : od.get(person.gender), WorkAttractorModel.class);
            } else if (person.activityPattern == EEconomicActivityStatus.STUDENT) {
                allocate(person, person.area.getStatisticOfAreaOrParents(AgeDependentODToSchoolStatistic.class),
                        SchoolAttractorModel.class);
            }
        }
    }

    private void allocate(Person person, AgeDependentODStatistic od, Class<? extends AttractorModel> modelClass) {
        String destination = null;
        if (od != null) {
            DestinationStatistic destinations = od.getTotal();
            for (Map.Entry<Range<Double>, DestinationStatistic> range : od.getValues().entrySet()) {
                if (range.getKey().contains((double) person.age)) {
                    destinations = range.getValue();
                }
            }
            destination = destinations.drawKey(random);
        }
        if (destination == null) {
            destination = person.area.getId();
        }
        List<Attractor> attractors = attractorToAreaModel.getAttractors(modelClass, destination);
        List<Long> nodes = nodeToAreaModel.getNodeIds(destination);
        if (!attractors.isEmpty()) {
            person.workOrSchoolNodeId = attractors.get(random.nextInt(attractors.size())).nodeId;
        } else if (!nodes.isEmpty()) {
            person.workOrSchoolNodeId = nodes.get(random.nextInt(nodes.size()));
        }
    }
}
