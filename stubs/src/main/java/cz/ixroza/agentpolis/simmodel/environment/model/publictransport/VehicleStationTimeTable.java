/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.publictransport;

import java.io.Serializable;
import java.util.TreeMap;

/** The stops of one trip by sequence number, with their arrival and departure times. */
public class VehicleStationTimeTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int startSequenceStationId;

    private final Boolean[] validForDayInWeek;

    private final String tripId;

    private final TreeMap<Integer, String> stationIds = new TreeMap<>();

    private final TreeMap<Integer, TimeTableItem> arrivals = new TreeMap<>();

    private final TreeMap<Integer, TimeTableItem> departures = new TreeMap<>();

    public VehicleStationTimeTable(int startSequenceStationId, Boolean[] validForDayInWeek, String tripId) {
        this.startSequenceStationId = startSequenceStationId;
        this.validForDayInWeek = validForDayInWeek;
        this.tripId = tripId;
    }

    public void addStop(int sequenceStationId, String stationId, TimeTableItem arrival, TimeTableItem departure) {
        stationIds.put(sequenceStationId, stationId);
        arrivals.put(sequenceStationId, arrival);
        departures.put(sequenceStationId, departure);
    }

    public String getTripId() {
        return tripId;
    }

    public int getStarSequenceStationId() {
        return startSequenceStationId;
    }

    public int getLastSequenceStationId() {
        return stationIds.isEmpty() ? startSequenceStationId : stationIds.lastKey();
    }

    public String getStationIdBaseOnSequenceStationId(int sequenceStationId) {
        return stationIds.get(sequenceStationId);
    }

    public TimeTableItem getArriveTime(int sequenceStationId) {
        return arrivals.get(sequenceStationId);
    }

    public TimeTableItem getDepartureTime(int sequenceStationId) {
        return departures.get(sequenceStationId);
    }

    public Boolean[] getValidForDayInWeek() {
        return validForDayInWeek;
    }
}
