/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.planner.planningstructure.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import eu.superhub.wp5.graphcommon.graph.Graph;
import eu.superhub.wp5.planner.planningstructure.GraphEdge;
import eu.superhub.wp5.planner.planningstructure.GraphNode;

public final class PlanningGraphUtil {

    private static final Logger LOGGER = Logger.getLogger(PlanningGraphUtil.class);

    private PlanningGraphUtil() {
    }

    /** The largest part of the graph whose nodes are joined by edges in either direction. */
    public static Graph<GraphNode, GraphEdge> returnMainComponent(Graph<GraphNode, GraphEdge> graph, String name) {
        Map<Long, Long> parent = new HashMap<>();
        for (GraphNode node : graph.getAllNodes()) {
            parent.put(node.getId(), node.getId());
        }
        for (GraphEdge edge : graph.getAllEdges()) {
            parent.put(root(parent, edge.getFromNodeId()), root(parent, edge.getToNodeId()));
        }
        Map<Long, Integer> sizes = new HashMap<>();
        long main = -1;
        for (Long id : parent.keySet()) {
            int size = sizes.merge(root(parent, id), 1, Integer::sum);
            if (main == -1 || size > sizes.get(main)) {
                main = root(parent, id);
            }
        }
        List<GraphNode> nodes = new ArrayList<>();
        for (GraphNode node : graph.getAllNodes()) {
            if (root(parent, node.getId()) == main) {
                nodes.add(node);
            }
        }
        List<GraphEdge> edges = new ArrayList<>();
        for (GraphEdge edge : graph.getAllEdges()) {
            if (root(parent, edge.getFromNodeId()) == main) {
                edges.add(edge);
            }
        }
        LOGGER.info(name + ": main component keeps " + nodes.size() + " of " + parent.size() + " nodes");
        return new Graph<>(nodes, edges);
    }

    private static long root(Map<Long, Long> parent, long id) {
        long root = id;
        while (parent.get(root) != root) {
            root = parent.get(root);
        }
        return root;
    }
}