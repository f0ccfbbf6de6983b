/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.multimodal;

import java.util.LinkedList;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.TimeTableItem;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.alite.common.event.EventProcessor;

/**
 * Finds a connection in the timetables of the public transport model: the direct ride on one line
 * that reaches the destination node first, boarding no earlier than now + startOffset.
 */
@Singleton
public class PlannerPT {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final PublicTransportModel model;

    private final EventProcessor eventProcessor;

    @Inject
    public PlannerPT(PublicTransportModel model, EventProcessor eventProcessor) {
        this.model = model;
        this.eventProcessor = eventProcessor;
    }

    private static long time(TimeTableItem item) {
        return item.time + (item.overMidnight ? DAY : 0);
    }

    private long node(VehicleStationTimeTable table, int sequence) {
        return model.getPublicTransportStation(table.getStationIdBaseOnSequenceStationId(sequence))
                .getStationPositionByNodeId();
    }

    public LinkedList<Transfer> findPath(long fromNodeId, long toNodeId, long startOffset)
            throws PlannerPTNotFoundPathException {
        long earliestDeparture = eventProcessor.getCurrentTime() + startOffset;
        LinkedList<Transfer> best = null;
        long bestArrival = Long.MAX_VALUE;
        for (PTStop stop : model.getStationsByNodeId(fromNodeId)) {
            for (String lineId : model.getLineIdsByStationId(stop.getStationId())) {
                PublicTransportLine line = model.getLine(lineId);
                if (model.getVehicleTimeTablesPerLine(lineId) == null) {
                    continue;
                }
                for (VehicleStationTimeTable table : model.getVehicleTimeTablesPerLine(lineId)) {
                    int from = -1;
                    for (int s = table.getStarSequenceStationId(); s <= table.getLastSequenceStationId(); s++) {
                        if (from < 0 && node(table, s) == fromNodeId
                                && time(table.getDepartureTime(s)) >= earliestDeparture) {
                            from = s;
                        } else if (from >= 0 && node(table, s) == toNodeId) {
                            if (time(table.getArriveTime(s)) < bestArrival) {
                                bestArrival = time(table.getArriveTime(s));
                                best = new LinkedList<>();
                                for (int k = from; k <= s; k++) {
                                    // left the previous stop (the boarding stop: itself) and reached this one
                                    best.add(new Transfer(time(table.getDepartureTime(Math.max(from, k - 1))),
                                            time(table.getArriveTime(k)), node(table, k),
                                            table.getStationIdBaseOnSequenceStationId(k), lineId, true,
                                            line.getGraphType()));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (best == null) {
            throw new PlannerPTNotFoundPathException("No direct line from node " + fromNodeId + " to node "
                    + toNodeId + " after " + earliestDeparture + " ms");
        }
        return best;
    }
}
