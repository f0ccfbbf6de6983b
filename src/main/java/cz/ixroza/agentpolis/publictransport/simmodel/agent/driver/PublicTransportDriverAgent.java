/*
 * Plays one vehicle's trip as a chain of scheduled events. born schedules the start. Each call to
 * driveToNextStation reads the trip up to the next waiting item and matches it to a timetable
 * stop. It schedules moves through the passed nodes and an arrival event, which logs and schedules
 * the departure. The departure event logs and calls driveToNextStation again, so the path iterator
 * and nextSequence move forward across calls until the trip runs out.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.agent.driver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.Duration;
import org.openstreetmap.osm.data.coordinates.LatLon;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemKey;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.key.EVehicleDriverLogItemType;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.VehicleDriverLogItem;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.DepartureTripItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTVehilceTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WaitingDepartureTripItem;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.entity.EntityType;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.Vehicle;
import cz.ixroza.agentpolis.simmodel.environment.model.action.VehiclePositionAction;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.TimeTableItem;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.alite.common.event.EventProcessor;

/**
 * A public transport driver. At its start time it takes its vehicle from the parking node and drives
 * it along its trip: through the nodes between stations, evenly in time, to each station by the
 * timetable's arrival time, where it waits until the departure time. Each arrival and departure is
 * logged with the time, the vehicle's position (the stop's latitude and longitude), the stop's
 * sequence number and the passengers on board.
 */
public class PublicTransportDriverAgent extends Agent {

    /**
     * One day in milliseconds, added to times marked overMidnight so that stops after midnight
     * sort after those before it.
     */
    private static final long DAY = Duration.standardHours(24).getMillis();

    private final Iterator<DepartureTripItem> path;

    private final Vehicle vehicle;

    private final Duration startWork;

    private final VehicleStationTimeTable timeTable;

    private final VehiclePositionAction vehiclePositionAction;

    private final long parkingNodeId;

    private final EventProcessor eventProcessor;

    private final PublishSubscribeLogger logger;

    private final PublicTransportModel model;

    /** The first stop sequence number not yet driven to. */
    private int nextSequence;

    public PublicTransportDriverAgent(String id, EntityType type, PTVehilceTrip trip, Vehicle vehicle,
            Duration startWork, VehicleStationTimeTable timeTable, VehiclePositionAction vehiclePositionAction,
            long parkingNodeId, EventProcessor eventProcessor, PublishSubscribeLogger logger,
            PublicTransportModel model) {
        super(id, type);
        // One iterator serves the whole trip; each leg reads on from where the previous one
        // stopped.
        this.path = trip.getLocations().iterator();
        this.vehicle = vehicle;
        this.startWork = startWork;
        this.timeTable = timeTable;
        this.vehiclePositionAction = vehiclePositionAction;
        this.parkingNodeId = parkingNodeId;
        this.eventProcessor = eventProcessor;
        this.logger = logger;
        this.model = model;
        // The first timetable search starts at the timetable's start sequence.
        this.nextSequence = timeTable.getStarSequenceStationId();
    }

    @Override
    public void born() {
        // Delay from now to the start, e.g. a start at 06:00 (21,600,000 ms) seen at time 0 is
        // 21,600,000 ms ahead.
        eventProcessor.addEvent(startWork.getMillis() - eventProcessor.getCurrentTime(), () -> {
            vehiclePositionAction.moveVehicle(vehicle.getId(), parkingNodeId);
            driveToNextStation();
        });
    }

    private static long time(TimeTableItem item) {
        // e.g. an item at 00:05 (300,000 ms) with overMidnight set gives 86,700,000.
        return item.time + (item.overMidnight ? DAY : 0);
    }

    private void driveToNextStation() {
        List<DepartureTripItem> passed = new ArrayList<>();
        WaitingDepartureTripItem station = null;
        // Non-waiting items are nodes passed through; the first waiting item ends the leg as its
        // station.
        while (station == null && path.hasNext()) {
            DepartureTripItem item = path.next();
            if (item instanceof WaitingDepartureTripItem) {
                station = (WaitingDepartureTripItem) item;
            } else {
                passed.add(item);
            }
        }
        // With no station left, nothing more is scheduled; the chain of events ends and the
        // vehicle stays where it was last moved.
        if (station == null) {
            return;
        }
        // Worked out the same way as time(), so it can be compared with timetable departures.
        long departure = station.departureTime + (station.overMidnight ? DAY : 0);
        // the stop of the timetable that the vehicle leaves at this departure time
        int sequence = nextSequence;
        // Searches forward for the stop whose departure matches. If none does, it stops at the
        // last sequence and that stop is used.
        while (sequence < timeTable.getLastSequenceStationId() && time(timeTable.getDepartureTime(sequence)) != departure) {
            sequence++;
        }
        // The next search starts after the stop just matched.
        nextSequence = sequence + 1;
        long now = eventProcessor.getCurrentTime();
        // The arrival is the timetable's arrival, but no later than the departure and no earlier
        // than now; e.g. with now 1,000, arrival 5,000 and departure 6,000 it gives 5,000.
        long arrival = Math.max(now, Math.min(departure, time(timeTable.getArriveTime(sequence))));
        for (int i = 0; i < passed.size(); i++) {
            long nodeId = passed.get(i).tripPositionByNodeId;
            // Spreads the passed nodes evenly before the arrival. With 3 nodes and 4,000 ms to go
            // they are reached at 1,000, 2,000 and 3,000, and the station at 4,000. Integer
            // division rounds each delay down.
            eventProcessor.addEvent((arrival - now) * (i + 1) / (passed.size() + 1),
                    () -> vehiclePositionAction.moveVehicle(vehicle.getId(), nodeId));
        }
        // Copied into effectively final locals so the lambdas can capture them.
        long nodeId = station.tripPositionByNodeId;
        int seqId = sequence;
        eventProcessor.addEvent(arrival - now, () -> {
            vehiclePositionAction.moveVehicle(vehicle.getId(), nodeId);
            log(EVehicleDriverLogItemType.DRIVER_ARRIVE, nodeId, seqId);
            // The departure delay is measured from when the arrival event runs.
            eventProcessor.addEvent(departure - eventProcessor.getCurrentTime(), () -> {
                log(EVehicleDriverLogItemType.DRIVER_DEPARTURE, nodeId, seqId);
                // The next leg is scheduled only once the departure has been logged, so the legs
                // run one after another through events rather than nested calls.
                driveToNextStation();
            });
        });
    }

    private void log(EVehicleDriverLogItemType type, long nodeId, int seqId) {
        long now = eventProcessor.getCurrentTime();
        // Takes the position of the first station at the node, so at least one station must exist
        // there or next() throws.
        LatLon position = model.getStationsByNodeId(nodeId).iterator().next().getNode().getLatLon();
        // Logs the passenger count on board at the moment of logging.
        logger.post(new VehicleDriverLogItem(vehicle.getId(), now, type, vehicle.getNumberOfPassengers(),
                EVehicleDriverLogItemKey.TIME, now, EVehicleDriverLogItemKey.POSITION, position,
                EVehicleDriverLogItemKey.SEQ_ID, seqId));
    }
}
