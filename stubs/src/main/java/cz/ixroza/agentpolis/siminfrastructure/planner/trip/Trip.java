/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.io.Serializable;
import java.util.LinkedList;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

/** The nodes of one leg of a journey and the graph they lie on. */
public abstract class Trip<T extends TripItem> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedList<T> locations;

    private final GraphType graphType;

    public Trip(LinkedList<T> locations, GraphType graphType) {
        this.locations = locations;
        this.graphType = graphType;
    }

    public LinkedList<T> getLocations() {
        return locations;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public abstract void visit(TripVisitior visitor);
}
