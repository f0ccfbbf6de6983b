/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.trip;

import java.util.LinkedList;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

/** A ride on one public transport line, with the stations of its nodes. */
public class PTTrip extends Trip<TripItem> {

    private static final long serialVersionUID = 1L;

    private final String lineId;

    private final LinkedList<String> stationIds;

    public PTTrip(LinkedList<TripItem> locations, GraphType graphType, String lineId, LinkedList<String> stationIds) {
        super(locations, graphType);
        this.lineId = lineId;
        this.stationIds = stationIds;
    }

    public String getLineId() {
        return lineId;
    }

    public LinkedList<String> getStationIds() {
        return stationIds;
    }

    @Override
    public void visit(TripVisitior visitor) {
        visitor.visitTrip(this);
    }
}
