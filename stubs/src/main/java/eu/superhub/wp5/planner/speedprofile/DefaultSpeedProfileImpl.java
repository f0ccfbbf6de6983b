/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.planner.speedprofile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import eu.superhub.wp5.planner.planningstructure.GraphNode;

public final class DefaultSpeedProfileImpl {

    private static final DefaultSpeedProfileImpl INSTANCE = new DefaultSpeedProfileImpl();

    private final Set<Long> nodeIdsInCityCentre = new HashSet<>();

    public static DefaultSpeedProfileImpl getInstance() {
        return INSTANCE;
    }

    public void updateNodesInCityCentre(Collection<GraphNode> nodes) {
        nodeIdsInCityCentre.clear();
        for (GraphNode node : nodes) {
            nodeIdsInCityCentre.add(node.getId());
        }
    }
}