/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.publictransport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.joda.time.Duration;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;

/** A stop of a station on one node of the network, with the departure times of its lines. */
public class PTStop implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String stationId;

    private final long stationPositionByNodeId;

    private final Node node;

    private final boolean boardingAllowed;

    private final boolean alightingAllowed;

    private final Map<String, Duration> departureTimeTables = new HashMap<>();

    public PTStop(String stationId, long stationPositionByNodeId, Node node, boolean boardingAllowed,
            boolean alightingAllowed) {
        this.stationId = stationId;
        this.stationPositionByNodeId = stationPositionByNodeId;
        this.node = node;
        this.boardingAllowed = boardingAllowed;
        this.alightingAllowed = alightingAllowed;
    }

    public String getStationId() {
        return stationId;
    }

    public long getStationPositionByNodeId() {
        return stationPositionByNodeId;
    }

    public Node getNode() {
        return node;
    }

    public void addDepartureTimeTable(String lineId, Duration departure) {
        departureTimeTables.put(lineId, departure);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PTStop && ((PTStop) other).stationId.equals(stationId)
                && ((PTStop) other).stationPositionByNodeId == stationPositionByNodeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationId, stationPositionByNodeId);
    }
}
