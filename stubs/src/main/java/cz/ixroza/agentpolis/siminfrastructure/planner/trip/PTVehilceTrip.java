/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.util.LinkedList;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

/** The route a public transport driver drives, with the stops it waits at. */
public class PTVehilceTrip extends VehicleTrip<DepartureTripItem> {

    private static final long serialVersionUID = 1L;

    public PTVehilceTrip(LinkedList<DepartureTripItem> locations, GraphType graphType) {
        super(locations, graphType);
    }
}
