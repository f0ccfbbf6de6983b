/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.binder;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmWay;
import eu.superhub.wp5.plannerdataimporter.graphimporter.evaluator.graph.PermittedModeEvaluator;

/** Cycleways, and roads and paths where bicycles are not forbidden: cycling. */
public final class CyclewayGraphOsmBinder {

    private static final Set<String> NO_CYCLING = new HashSet<>(Arrays.asList("motorway", "trunk", "motorway_link",
            "trunk_link", "footway", "steps", "pedestrian"));

    private CyclewayGraphOsmBinder() {
    }

    private static boolean cyclable(Map<String, String> tags) {
        String highway = tags.get("highway");
        return "cycleway".equals(highway) || "yes".equals(tags.get("bicycle"))
                || (highway != null && !NO_CYCLING.contains(highway) && !"no".equals(tags.get("bicycle")));
    }

    public static PermittedModeEvaluator getPermittedModeEvaluator() {
        return tags -> cyclable(tags) ? EnumSet.of(PermittedMode.BIKE) : EnumSet.noneOf(PermittedMode.class);
    }

    public static Predicate<OsmWay> getSelector() {
        return way -> cyclable(way.tags);
    }
}