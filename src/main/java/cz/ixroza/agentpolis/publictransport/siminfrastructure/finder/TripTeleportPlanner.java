/*
 * Plans a public transport journey for an agent by "teleporting" it from its origin and
 * destination positions to nearby graph nodes within a fixed radius. Every origin-node and
 * destination-node pair found there is handed to the public transport planner, and the pair with
 * the lowest total time is kept: teleport in, then ride, then teleport out. The winning transfer
 * list is then cut into alternating walk and public transport trips. These trips are returned
 * together with the chosen nodes and their distances to the real positions.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.finder;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.LogLogger;
import cz.ixroza.agentpolis.siminfrastructure.planner.multimodal.PlannerPT;
import cz.ixroza.agentpolis.siminfrastructure.planner.multimodal.PlannerPTNotFoundPathException;
import cz.ixroza.agentpolis.siminfrastructure.planner.multimodal.Transfer;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trips;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WalkTrip;
import cz.ixroza.agentpolis.simmodel.environment.model.action.moving.MoveUtil;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.entityvelocitymodel.EntityVelocityModel;

import java.util.LinkedList;
import java.util.Set;

import org.openstreetmap.osm.data.coordinates.LatLon;

public class TripTeleportPlanner {

    private final DistanceNearestNodeFinder distanceNearestNodeFinder;
    private final PlannerPT plannerPublicTransport;
    private final EntityVelocityModel maxEntityVelocityStorage;
    private final LogLogger logAction;

    private final double maxTeleportRadius;

    public TripTeleportPlanner(DistanceNearestNodeFinder distanceNearestNodeFinder, PlannerPT plannerPublicTransport, EntityVelocityModel maxEntityVelocityStorage, double maxTeleportRadius, LogLogger logAction) {
        this.distanceNearestNodeFinder = distanceNearestNodeFinder;
        this.plannerPublicTransport = plannerPublicTransport;
        this.maxEntityVelocityStorage = maxEntityVelocityStorage;
        this.maxTeleportRadius = maxTeleportRadius;
        this.logAction = logAction;
    }

    /**
     * Throws when no candidate pair yields a path, which includes an empty candidate set on either
     * side. Because the comparison is strict, ties keep the pair met first in set iteration order.
     */
    public TeleportTrips findTrip(String agentId, LatLon origin, LatLon destination)
            throws PlannerPTNotFoundPathException {

        DistanceNearestNodes distanceNearestNodes = distanceNearestNodeFinder.findNearestNodes(maxTeleportRadius,
                origin, destination);

        Set<NodeAndDistance> nearestOrgNodes = distanceNearestNodes.nearestOrgNodes;
        Set<NodeAndDistance> nearestDestNodes = distanceNearestNodes.nearestDestNodes;

        double velocityInmps = this.maxEntityVelocityStorage.getEntityVelocityInmps(agentId);

        NodeAndDistance nearestOrgNodeBest = null;
        NodeAndDistance nearestDestNodeBest = null;
        long bestTravelTime = Long.MAX_VALUE;
        LinkedList<Transfer> transfersBest = null;



        for (NodeAndDistance nearestOrgNode : nearestOrgNodes) {
            // One time unit is added on top of the teleport duration, so even a node at distance
            // zero passes a start time of 1 to the planner.
            long teleportDurationFromOrg = MoveUtil.computeDuration(velocityInmps, nearestOrgNode.distanceToPosition) + 1;
            for (NodeAndDistance nearestDestNode : nearestDestNodes) {
                LinkedList<Transfer> transfers;
                try {

                    transfers = plannerPublicTransport.findPath(
                            nearestOrgNode.nodeId,
                            nearestDestNode.nodeId,
                            teleportDurationFromOrg);
                } catch (PlannerPTNotFoundPathException e) {
                    // this is possible when there is no trip from nearestOrgNode to nearestDestNode
                    continue;
                }

                // Unlike the origin side, no extra unit is added here.
                long teleportDurationToDest = MoveUtil.computeDuration(velocityInmps, nearestDestNode.distanceToPosition);

                Transfer first = transfers.peekFirst();
                Transfer last = transfers.peekLast();

                // total walk time + total public transport time + total walk time
                long travelTime = teleportDurationFromOrg + (last.arriveTime - first.leaveTime) + teleportDurationToDest;

                if (bestTravelTime > travelTime) {
                    bestTravelTime = travelTime;
                    nearestOrgNodeBest = nearestOrgNode;
                    nearestDestNodeBest = nearestDestNode;
                    transfersBest = transfers;
                }
            }
        }

        if (transfersBest == null) {
            throw new PlannerPTNotFoundPathException("No public transport path between the nodes near "
                    + origin + " and " + destination);
        }

        Trips trips = mapTransfersToTrips(transfersBest, agentId);

        return new TeleportTrips(nearestOrgNodeBest.nodeId, nearestOrgNodeBest.distanceToPosition, trips,
                nearestDestNodeBest.nodeId, nearestDestNodeBest.distanceToPosition);
    }

    /**
     * Splits the transfer chain into trips, starting a new trip when a vehicle transfer changes
     * line or when walking follows a transfer with a line id. Trace: A(walk), B(L1), C(L1),
     * D(walk) gives WalkTrip [A], PTTrip [A,B,C] on L1, then WalkTrip [C,D].
     */
    private Trips mapTransfersToTrips(LinkedList<Transfer> transfers, String passengerId) {
        Trips trips = new Trips();

        LinkedList<TripItem> tripNodes = new LinkedList<>();
        LinkedList<String> stations = new LinkedList<>();

        boolean createTrip = false;

        // poll removes the head from the passed list, so the caller's list is shortened. Only the
        // remaining transfers are logged below.
        Transfer firstTransfer = transfers.poll();

        tripNodes.add(new TripItem(firstTransfer.nodeId));
        stations.add(firstTransfer.stationId);

        // This default applies only to a trip closed on the first loop pass, or to the single trip
        // when there is just one transfer. After that it always holds the graph of the previously
        // appended transfer.
        GraphType graphType = EGraphType.HIGHWAY;
        String lastLineId = firstTransfer.lineId;
        Long lastNodeId = firstTransfer.nodeId;
        String lastStationId = firstTransfer.stationId;
        boolean useVehicle = firstTransfer.useVehicle;

        for (Transfer transfer : transfers) {

            logAction.logTripPlan(passengerId, transfer.leaveTime,
                    transfer.arriveTime, transfer.nodeId, transfer.lineId);

            if (transfer.useVehicle && !transfer.lineId.equals(lastLineId)) {
                createTrip = true;
            }

            // Consecutive walking transfers with no line id stay in one trip.
            if (!transfer.useVehicle && lastLineId != null) {
                createTrip = true;
            }


            if (createTrip) {
                // The trip being closed takes the previous transfer's vehicle flag, line and
                // graph, not the current one's. The fresh lists returned here already hold the
                // boundary node.
                PathAndStations pathAndStations = createTripAndAddToTrips(trips, tripNodes, stations, graphType, lastLineId, lastNodeId, lastStationId, useVehicle);
                tripNodes = pathAndStations.tripNodes;
                stations = pathAndStations.stations;

                createTrip = false;
            }

            useVehicle = transfer.useVehicle;
            lastNodeId = transfer.nodeId;
            lastStationId = transfer.stationId;

            tripNodes.add(new TripItem(lastNodeId));
            stations.add(lastStationId);


            graphType = transfer.usingGraphToNode;
            lastLineId = transfer.lineId;
        }

        // Flushes the last open trip. When there is more than one transfer, it holds at least two
        // nodes, because every close is followed by an append.
        createTripAndAddToTrips(trips, tripNodes, stations, graphType, lastLineId, lastNodeId, lastStationId, useVehicle);

        return trips;

    }

    /**
     * A vehicle trip keeps its line id and station list, while a walk trip gets only the nodes and
     * the graph type.
     */
    private PathAndStations createTripAndAddToTrips(Trips trips, LinkedList<TripItem> tripNodes,
                                                         LinkedList<String> stations,
                                                         GraphType graphType, String lastLineId, Long lastNodeId,
                                                         String lastStationId, boolean useVehicle) {
        if (useVehicle) {

            trips.addTrip(new PTTrip(tripNodes, graphType, lastLineId, stations));
        } else {
            trips.addTrip(new WalkTrip(tripNodes, graphType));
        }

        // CREATE NEW TRIP
        tripNodes = new LinkedList<>();
        stations = new LinkedList<>();

        // Seeding the next trip with the closing node makes consecutive trips share their boundary
        // node. With a null node the next trip starts empty.
        if (lastNodeId != null) {
            tripNodes.add(new TripItem(lastNodeId));
            stations.add(lastStationId);
        }

        return new PathAndStations(tripNodes, stations);
    }

}
