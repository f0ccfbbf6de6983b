/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.binder;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import eu.superhub.wp5.planner.planningstructure.PermittedMode;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmWay;
import eu.superhub.wp5.plannerdataimporter.graphimporter.evaluator.graph.PermittedModeEvaluator;

/** Footways and every road but motorways and trunk roads: walking. */
public final class PathwayGraphOsmBinder {

    private static final Set<String> NO_WALKING = new HashSet<>(Arrays.asList("motorway", "trunk", "motorway_link",
            "trunk_link"));

    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("footway", "path", "pedestrian", "steps",
            "cycleway", "track"));

    private PathwayGraphOsmBinder() {
    }

    private static boolean walkable(String highway) {
        return PATHS.contains(highway)
                || (RoadwayGraphOsmBinder.ROADS.contains(highway) && !NO_WALKING.contains(highway));
    }

    public static PermittedModeEvaluator getPermittedModeEvaluator() {
        return tags -> walkable(tags.get("highway")) && !"no".equals(tags.get("foot"))
                ? EnumSet.of(PermittedMode.PEDESTRIAN) : EnumSet.noneOf(PermittedMode.class);
    }

    public static Predicate<OsmWay> getSelector() {
        return way -> walkable(way.tags.get("highway"));
    }
}