/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.evaluator.graph;

import java.util.Map;
import java.util.Set;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;

/** The modes a way with these tags permits. */
public interface PermittedModeEvaluator {

    Set<PermittedMode> evaluate(Map<String, String> tags);
}