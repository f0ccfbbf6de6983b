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

/** Roads: motor traffic and buses, and walking and cycling beside all but motorways. */
public final class RoadwayGraphOsmBinder {

    static final Set<String> ROADS = new HashSet<>(Arrays.asList("motorway", "trunk", "primary", "secondary",
            "tertiary", "unclassified", "residential", "living_street", "service", "motorway_link", "trunk_link",
            "primary_link", "secondary_link", "tertiary_link"));

    private RoadwayGraphOsmBinder() {
    }

    public static PermittedModeEvaluator getPermittedModeEvaluator() {
        return tags -> {
            String highway = tags.get("highway");
            if (!ROADS.contains(highway)) {
                return EnumSet.noneOf(PermittedMode.class);
            }
            return EnumSet.of(PermittedMode.CAR, PermittedMode.MOTORBIKE, PermittedMode.TAXI, PermittedMode.BUS);
        };
    }

    public static Predicate<OsmWay> getSelector() {
        return way -> ROADS.contains(way.tags.get("highway"));
    }
}