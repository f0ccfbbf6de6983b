/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.binder;

import java.util.Map;
import java.util.function.Predicate;

/** Ways no one may use (access=no or private) are denied. */
public final class RestrictionDenyBinder {

    private RestrictionDenyBinder() {
    }

    public static Predicate<Map<String, String>> getRestrictionDenyEvaluator() {
        return tags -> "no".equals(tags.get("access")) || "private".equals(tags.get("access"));
    }
}