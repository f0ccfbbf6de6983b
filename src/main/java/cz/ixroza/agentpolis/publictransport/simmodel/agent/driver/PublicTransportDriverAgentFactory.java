/*
 * Builds the driver agent for one public transport vehicle. It passes the caller's trip, vehicle,
 * start time, timetable, position action and parking node to the agent. It adds three shared
 * services taken from the Guice injector: the event processor, the publish-subscribe logger and
 * the public transport model.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.agent.driver;

import org.joda.time.Duration;

import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTVehilceTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.entity.EntityType;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.Vehicle;
import cz.ixroza.agentpolis.simmodel.environment.model.action.VehiclePositionAction;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.alite.common.event.EventProcessor;

/**
 * Creates the driver who drives one vehicle along one timetable.
 */
public class PublicTransportDriverAgentFactory {

    /**
     * driverPath must be a PTVehilceTrip at run time; any other Trip subtype makes the cast below
     * throw ClassCastException.
     */
    public Agent createAgent(String agentId, EntityType entityType, Trip<?> driverPath, Vehicle vehicle,
            Duration startWork, VehicleStationTimeTable timeTable, VehiclePositionAction vehiclePositionAction,
            long parkingNodeId, Injector injector) {
        // The three services are fetched from the injector on every call, and the other arguments
        // pass straight through to the agent.
        return new PublicTransportDriverAgent(agentId, entityType, (PTVehilceTrip) driverPath, vehicle, startWork,
                timeTable, vehiclePositionAction, parkingNodeId, injector.getInstance(EventProcessor.class),
                injector.getInstance(PublishSubscribeLogger.class), injector.getInstance(PublicTransportModel.class));
    }
}
