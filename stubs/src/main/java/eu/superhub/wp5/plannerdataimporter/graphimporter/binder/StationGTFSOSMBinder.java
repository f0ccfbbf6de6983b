/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter.binder;

import java.util.function.Predicate;
import eu.superhub.wp5.plannerdataimporter.graphimporter.OsmDataGetter.OsmRelation;

/** Stop area relations carrying a GTFS stop id. */
public final class StationGTFSOSMBinder {

    public static final String GTFS_STOP_ID_TAG = "gtfs:stop_id";

    private StationGTFSOSMBinder() {
    }

    public static Predicate<OsmRelation> getSelector() {
        return relation -> "stop_area".equals(relation.tags.get("public_transport"))
                && relation.tags.containsKey(GTFS_STOP_ID_TAG);
    }
}