/*
 * Builds a typed log item for each passenger travel, driver timetable or trip-plan event and
 * passes it to the inherited log method. Start and finish events each come as two overloads, one
 * keyed by a station node id and one by coordinates.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.DriverTimetableArrivalLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.DriverTimetableDepartureLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.PassengerFinishedLatLonTravelLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.PassengerFinishedNodeTravelLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.PassengerStarterNodeTravel;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.TripPlannerLogItem;
import cz.ixroza.agentpolis.siminfrastructure.logger.Logger;
import cz.ixroza.agentpolis.siminfrastructure.logger.PublishSubscribeLogger;
import cz.ixroza.agentpolis.siminfrastructure.logger.agent.passenger.activity.logitem.PassengerStartedTravelLogItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripItem;
import cz.ixroza.alite.common.event.EventProcessor;

/**
 * A single instance is shared. Each method stamps its item with the current simulation time,
 * before any times passed in.
 */
@Singleton
public class LogLogger extends Logger{


    /**
     * Guice calls this constructor and supplies both dependencies.
     */
    @Inject
    public LogLogger(PublishSubscribeLogger publishSubscribeLogger, EventProcessor eventProcessor){
        // Both objects go to the superclass, which provides the log and getCurrentSimulationTime
        // methods used below.
        super(publishSubscribeLogger, eventProcessor);

    }



    /**
     * Java picks this overload when a single long node id follows the entity id; two doubles
     * select the coordinate overload instead.
     */
    public <TTrip extends Trip<TripItem>> void logStartTravel(String relatedEntityId, long fromStationByNodeId){

        log(new PassengerStarterNodeTravel(relatedEntityId, getCurrentSimulationTime(), fromStationByNodeId));

    }

    /**
     * Longitude comes before latitude in the parameters.
     */
    public void logStartTravel(String relatedEntityId, double longitude, double latitude){
        log(new PassengerStartedTravelLogItem(relatedEntityId, getCurrentSimulationTime(), longitude, latitude));
    }

    /**
     * Parameters keep the same longitude-then-latitude order as the coordinate start overload, so
     * both items receive their values in one order.
     */
    public void logFinishTravel(String relatedEntityId, double longitude, double latitude){

        log(new PassengerFinishedLatLonTravelLogItem(relatedEntityId, getCurrentSimulationTime(), longitude, latitude));
    }


    /**
     * Node-based counterpart of the start overload above, recording the destination station's node
     * id.
     */
    public void logFinishTravel(String relatedEntityId, long toStationByNodeId){

        log(new PassengerFinishedNodeTravelLogItem(relatedEntityId, getCurrentSimulationTime(), toStationByNodeId));
    }


    /**
     * The time argument is the timetable time. It is logged separately from the simulation time at
     * which the event is logged.
     */
    public void logDriverTimeTableArrive(String relatedEntityId, int seqId, long time){
        // seqId is passed through unchanged next to the timetable time.
        log(new DriverTimetableArrivalLogItem(relatedEntityId, getCurrentSimulationTime(), seqId, time));
    }

    public void logDriverTimeTableDeparture(String relatedEntityId, int seqId, long time){
        // Departure counterpart of the arrival method, with the same argument order.
        log(new DriverTimetableDepartureLogItem(relatedEntityId, getCurrentSimulationTime(), seqId, time));
    }

    /**
     * Both time arguments are planned times taken from the trip plan, not the moment of logging.
     */
    public void logTripPlan(String relatedEntityId, long departureTimeFromPrevNode,
                            long arrivalTimeCurrentNode, long currentNode, String planLineId){
        // planLineId is passed on as given, so a walking transfer with no line reaches the item
        // with a null line id.
        log(new TripPlannerLogItem(relatedEntityId, getCurrentSimulationTime(),
                departureTimeFromPrevNode, arrivalTimeCurrentNode, currentNode, planLineId));
    }








}
