/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.util.LinkedList;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

public class WalkTrip extends Trip<TripItem> {

    private static final long serialVersionUID = 1L;

    public WalkTrip(LinkedList<TripItem> locations, GraphType graphType) {
        super(locations, graphType);
    }

    @Override
    public void visit(TripVisitior visitor) {
        visitor.visitTrip(this);
    }
}
