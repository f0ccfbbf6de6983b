/*
 * Keeps public transport lines, their stops and vehicle timetables in several overlapping lookup
 * maps, so one stop is stored in more than one map. addLine registers a line by id and by
 * transport type, then indexes each of its stops by graph node, by station id and by the lines
 * that serve it. Timetables and group-to-line mappings are added through their own methods,
 * separately from addLine. The getters read these maps.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.environment.model;

import com.google.inject.Singleton;

import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.agentpolis.util.InitAndGetterUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains information about available public transport and stations on map. Note that this model is made for fast
 * access on some pieces of information with loss of memory in some cases
 *
 */
@Singleton
public class PublicTransportModel implements Serializable {

    /**
     * Line id to every timetable added for it; because this is a set, adding an equal timetable
     * again keeps only one copy.
     */
    private final Map<String, Set<VehicleStationTimeTable>> vehicleTimeTablesPerLine = new HashMap<>();

    /**
     * Vehicle id to its one timetable; a later add for the same id replaces the earlier one.
     */
    private final Map<String, VehicleStationTimeTable> vehicleByIdAndItsvehicleStationTimeTable = new HashMap<>();

    private final Map<String, PublicTransportLine> linesById = new HashMap<>();

    /*
     * Stations based on node id of reserved graph.
     */
    private final Map<Long, Set<PTStop>> stationsByNodeId;

    /**
     * Station id to the ids of every line that stops there, filled by addStations.
     */
    private final Map<String, Set<String>> lineIdsByStationId;
    private final Map<PublicTransportType, List<PublicTransportLine>> ptLinesBasedOnPTType;

    /*
     * Public transport stations based on station id.
     */
    private final Map<String, PTStop> stationByStationId;

    private final Map<String, String> groupIdAndLineId;

    /**
     * Station id to its stops keyed by node id, so one station id can have stops at several nodes;
     * getStations flattens this map.
     */
    private final Map<String, Map<Long, PTStop>> stationsByName = new HashMap<>();

    public PublicTransportModel() {
        this.stationsByNodeId = new HashMap<>();
        this.lineIdsByStationId = new HashMap<>();
        this.ptLinesBasedOnPTType = new HashMap<>();
        this.stationByStationId = new HashMap<>();
        this.groupIdAndLineId = new HashMap<>();

    }

    /**
     * Add to the model information about new line with all its stops in the form of {@link PTStop}
     *
     * @param type type of PT line
     * @param line in the form of wrapper object
     * @param stationsOnLine all its stops in the form of {@link PTStop}
     */
    public void addLine(PublicTransportType type, PublicTransportLine line, List<PTStop> stationsOnLine) {

        linesById.put(line.getLineId(), line);

        // Adding the same line twice appends it twice to this list while linesById keeps one
        // entry; the put stores the list in case it is newly created.
        List<PublicTransportLine> lines = InitAndGetterUtil.getDataOrInitFromMap(ptLinesBasedOnPTType, type,
                new ArrayList<PublicTransportLine>());
        lines.add(line);
        ptLinesBasedOnPTType.put(type, lines);

        /*
         * For each stop of given line do
         */
        for (PTStop station : stationsOnLine) {
            addStations(type, station, line.getLineId());
        }
    }

    /**
     * Example: stop S added for line A at node 5 and later for line B at node 7 gives
     * stationsByName S -> {5, 7}, stationByStationId S -> the node-5 stop only, because the first
     * stop added wins, and lineIdsByStationId S -> {A, B}.
     */
    private void addStations(PublicTransportType type, PTStop station, String lineId) {

        if (!stationsByNodeId.containsKey(station.getStationPositionByNodeId())) {
            stationsByNodeId.put(station.getStationPositionByNodeId(), new HashSet<PTStop>());
        }

        // A node's set holds every distinct stop placed there, so one node can carry stops with
        // different station ids.
        stationsByNodeId.get(station.getStationPositionByNodeId()).add(station);

        if (!stationsByName.containsKey(station.getStationId())) {
            stationsByName.put(station.getStationId(), new HashMap<Long, PTStop>());
        }
        stationsByName.get(station.getStationId()).put(station.getStationPositionByNodeId(), station);

        if (!stationByStationId.containsKey(station.getStationId())) {
            stationByStationId.put(station.getStationId(), station);
        }

        // The put below stores the set in case it was newly created.
        Set<String> lineIds = getLineIdsByStationId(station.getStationId());

        lineIds.add(lineId);

        lineIdsByStationId.put(station.getStationId(), lineIds);

    }

    public List<PublicTransportLine> getLinesBasedOnPTType(PublicTransportType publicTransportType) {
        return InitAndGetterUtil.getDataOrInitFromMap(ptLinesBasedOnPTType, publicTransportType,
                new ArrayList<PublicTransportLine>());
    }

    public PTStop getPublicTransportStation(String stationId) {
        return stationByStationId.get(stationId);
    }

    /**
     * A known node returns the stored set itself, so callers that change it change the model; an
     * unknown node gives a new empty list.
     */
    public Collection<PTStop> getStationsByNodeId(long nodeId) {

        if (stationsByNodeId.containsKey(nodeId)) {
            return stationsByNodeId.get(nodeId);
        }
        return new ArrayList<>(0);
    }

    public Set<String> getLineIdsByStationId(String stationId) {
        return InitAndGetterUtil.getDataOrInitFromMap(lineIdsByStationId, stationId, new HashSet<String>());
    }

    public PublicTransportLine getLine(String lineId) {

        return linesById.get(lineId);
    }

    /**
     * The result has one stop for each pair of station id and node; the initial capacity counts
     * only station ids, so the list grows when a station has stops at several nodes.
     */
    public Collection<PTStop> getStations() {
        ArrayList<PTStop> ret = new ArrayList<>(stationsByName.size());
        for (Map<Long, PTStop> m : stationsByName.values()) {
            for (PTStop s : m.values()) {
                ret.add(s);
            }
        }
        return ret;
    }

    public void addMapperGroupIdToLineId(String groupId, String lineId) {
        groupIdAndLineId.put(groupId, lineId);
    }

    public String getMappedLineId(String groupId) {
        return groupIdAndLineId.get(groupId);
    }

    public void addVehicleTimeTables(String lineId, VehicleStationTimeTable vehicleStationTimeTable) {
        Set<VehicleStationTimeTable> timeTables = InitAndGetterUtil.getDataOrInitFromMap(vehicleTimeTablesPerLine,
                lineId, new HashSet<VehicleStationTimeTable>());
        timeTables.add(vehicleStationTimeTable);
        vehicleTimeTablesPerLine.put(lineId, timeTables);
    }

    /**
     * Returns null for a line without timetables, unlike getStationsByNodeId, which returns an
     * empty list.
     */
    public Set<VehicleStationTimeTable> getVehicleTimeTablesPerLine(String lineId) {
        return vehicleTimeTablesPerLine.get(lineId);
    }

    public void addVehicleByIdAndItsvehicleStationTimeTable(String vehicleId, VehicleStationTimeTable vehicleStationTimeTable) {
        // Nulls are rejected only when assertions are enabled; the HashMap itself would accept
        // them.
        assert vehicleId != null : "Vehicle id must not be null";
        assert vehicleStationTimeTable != null : "VehicleStationTimeTable must not be null";
        vehicleByIdAndItsvehicleStationTimeTable.put(vehicleId, vehicleStationTimeTable);
    }

    public VehicleStationTimeTable getVehicleStationTimeTable(String vehicleId) {
        assert vehicleId != null : "Vehicle id must not be null";
        return vehicleByIdAndItsvehicleStationTimeTable.get(vehicleId);
    }
}
