/*
 * Runs one agent's journey as a queue of legs, one leg at a time. travelPublicTransport stores the
 * agent id and the queue, registers the caller's callback, and calls doTrip, which takes the first
 * leg and dispatches on its kind through the visitor methods. The walking and riding activities
 * get this object as their callback, and each callback calls doTrip again, so a leg starts only
 * after the one before it reports back.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.agent.passengers.activity;

import com.google.inject.Inject;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.LogLogger;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TeleportTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripVisitior;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trips;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.VehicleTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WalkTrip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.PassengerActivityPTTrip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.WalkingActivity;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.PassengerActivityCallback;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.WalkingActivityCallback;
import cz.ixroza.agentpolis.simmodel.environment.model.action.PassengerTripAction;
import cz.ixroza.agentpolis.simmodel.environment.model.sensor.UsingPublicTransportActivityCallback;

import org.apache.commons.lang.NotImplementedException;

public class UsingPublicTransportActivity implements PassengerActivityCallback<PTTrip>,
        WalkingActivityCallback,
        TripVisitior {

    private final PassengerTripAction passengerTripAction;
    private final LogLogger logAction;
    private final WalkingActivity walkingActivity;
    private final PassengerActivityPTTrip passengerActivity;

    private Trips trips = null;

    private String passengerId = null;

    @Inject
    public UsingPublicTransportActivity(PassengerTripAction passengerTripAction, LogLogger logAction,
            WalkingActivity walkingActivity, PassengerActivityPTTrip passengerActivity) {
        this.passengerTripAction = passengerTripAction;
        this.logAction = logAction;
        this.walkingActivity = walkingActivity;
        this.passengerActivity = passengerActivity;
    }

    public void travelPublicTransport(String agentId, Trips trips,
            UsingPublicTransportActivityCallback activityCallback) {
        // An instance runs one journey at a time, so both fields must be null here: either no
        // journey has run yet or doTrip has ended the last one.
        assert passengerId == null && this.trips == null;

        this.passengerId = agentId;
        this.trips = trips;

        // The callback is registered before the first leg because an empty queue makes doTrip end
        // the journey at once.
        passengerTripAction.addUsingPublicTransportCallBack(passengerId, activityCallback);

        doTrip();
    }

    @Override
    public void doneFullTrip() {
        doTrip();
    }

    @Override
    public void donePartTrip(PTTrip partNotDoneTrip) {
        // The unfinished leg goes back in front of the remaining ones, so the next doTrip runs it
        // first: a queue of [walk] with a bus leg cut short becomes [returned bus leg, walk].
        trips.addBeforeCurrentTrips((Trip) partNotDoneTrip);
        doTrip();
    }

    @Override
    public void tripFail(PTTrip failedTrip) {
        // A failed leg is put back in front in the same way and is tried again at once.
        trips.addBeforeCurrentTrips((Trip) failedTrip);
        doTrip();
    }

    @Override
    public void finishedWalking() {
        doTrip();
    }

    /**
     * Ending the journey resets both fields so that the assert in travelPublicTransport holds for
     * the next journey.
     */
    private void doTrip() {
        if (!trips.hasTrip()) {
            passengerTripAction.finishedUsingPublicTransport(passengerId);
            passengerId = null;
            trips = null;
            return;
        }
        // The leg is taken off the queue before it runs, so a later requeue puts it ahead of the
        // legs that follow.
        trips.getAndRemoveFirstTrip().visit(this);
    }

    @Override
    public void visitTrip(WalkTrip walkTrip) {
        walkingActivity.walk(passengerId, walkTrip, this);
    }

    @Override
    public void visitTrip(PTTrip ptTrip) {
        // The line id selects which vehicles the agent may board; the outcome comes back through
        // doneFullTrip, donePartTrip or tripFail.
        passengerActivity.usingVehicleFromGroupAsPassenger(passengerId, ptTrip.getLineId(), (Trip) ptTrip, this);

    }

    @Override
    public void visitTrip(VehicleTrip vehicleTrip) {
        throw new NotImplementedException();
    }

    @Override
    public void visitTrip(TeleportTrip teleportTrip) {
        // Teleport trips are skipped, and the next trip starts.
        doTrip();
    }
}
