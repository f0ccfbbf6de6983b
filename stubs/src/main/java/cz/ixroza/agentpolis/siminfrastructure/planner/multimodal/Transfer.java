/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.planner.multimodal;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

/** One node of a planned journey: when it is left and reached, and by which line, if any. */
public class Transfer {

    public final long leaveTime;

    public final long arriveTime;

    public final Long nodeId;

    public final String stationId;

    public final String lineId;

    public final boolean useVehicle;

    public final GraphType usingGraphToNode;

    public Transfer(long leaveTime, long arriveTime, Long nodeId, String stationId, String lineId, boolean useVehicle,
            GraphType usingGraphToNode) {
        this.leaveTime = leaveTime;
        this.arriveTime = arriveTime;
        this.nodeId = nodeId;
        this.stationId = stationId;
        this.lineId = lineId;
        this.useVehicle = useVehicle;
        this.usingGraphToNode = usingGraphToNode;
    }
}
