/*
 * Drives the public transport activity through a journey of two walks, a teleport and a bus ride,
 * with the walking and riding activities replaced by stubs bound in a Guice module. Each stub
 * records its call in the shared done list and calls its callback at once, so the whole journey
 * finishes inside travelPublicTransport. The ride stub picks its outcome from the size of done,
 * which lets one test cover a failed ride, a partial ride and a full ride. The last step checks
 * that the activity accepts a second journey afterwards.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.agent.passengers.activity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TeleportTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.TripItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trips;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WalkTrip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.PassengerActivityPTTrip;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.WalkingActivity;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.PassengerActivityCallback;
import cz.ixroza.agentpolis.simmodel.agent.activity.movement.callback.WalkingActivityCallback;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;

public class UsingPublicTransportActivityTest {

    /**
     * Ordered record of the stub calls; the ride stub reads its size to choose an outcome, so any
     * extra entry added earlier shifts which ride fails.
     */
    private final List<String> done = new ArrayList<>();

    /**
     * Builds a trip path of node-id items in argument order, e.g. nodes(1, 2, 3) gives items for
     * nodes 1, 2 and 3.
     */
    private static LinkedList<TripItem> nodes(long... ids) {
        LinkedList<TripItem> items = new LinkedList<>();
        for (long id : ids) {
            items.add(new TripItem(id));
        }
        return items;
    }

    @Test
    public void takesThePassengerThroughEveryTripRetryingFailedAndUnfinishedRides() {
        PTTrip ride = new PTTrip(nodes(1, 2, 3), EGraphType.BUSWAY, "44", new LinkedList<>(Arrays.asList("A", "B", "C")));
        // The remainder of the ride, starting at node 2 (stop B), handed back through donePartTrip
        // so the activity carries on from there.
        PTTrip rest = new PTTrip(nodes(2, 3), EGraphType.BUSWAY, "44", new LinkedList<>(Arrays.asList("B", "C")));
        UsingPublicTransportActivity activity = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(WalkingActivity.class).toInstance(new WalkingActivity() {
                    @Override
                    public void walk(String passengerId, WalkTrip walkTrip, WalkingActivityCallback callback) {
                        // Records the walk's first node, which tells the walk from 10 apart from
                        // the walk from 3 in the expected list.
                        done.add("walk " + walkTrip.getLocations().getFirst().tripPositionByNodeId);
                        callback.finishedWalking();
                    }
                });
                // the first ride fails, the second gets only to B, the third gets to the end
                bind(PassengerActivityPTTrip.class).toInstance(new PassengerActivityPTTrip() {
                    @Override
                    public void usingVehicleFromGroupAsPassenger(String passengerId, String groupId, Trip<?> trip,
                            PassengerActivityCallback<PTTrip> callback) {
                        done.add(passengerId + " rides " + groupId + " from " + trip.getLocations().getFirst().tripPositionByNodeId);
                        // The walk adds the first entry, so the first ride makes size 2 and fails,
                        // its retry makes size 3 and gets only to B, and the ride on rest makes
                        // size 4 and completes.
                        if (done.size() == 2) {
                            callback.tripFail((PTTrip) trip);
                        } else if (done.size() == 3) {
                            callback.donePartTrip(rest);
                        } else {
                            callback.doneFullTrip();
                        }
                    }
                });
            }
        }).getInstance(UsingPublicTransportActivity.class);
        Trips trips = new Trips();
        trips.addTrip(new WalkTrip(nodes(10, 1), EGraphType.PEDESTRIAN));
        // a teleport is skipped
        trips.addTrip(new TeleportTrip(nodes(1, 1), EGraphType.PEDESTRIAN));
        trips.addTrip(ride);
        trips.addTrip(new WalkTrip(nodes(3, 30), EGraphType.PEDESTRIAN));

        activity.travelPublicTransport("anna", trips, () -> done.add("finished"));

        // The failed ride is retried from node 1, so "rides 44 from 1" appears twice; the partial
        // ride resumes at node 2, the first node of rest; the teleport leaves no entry.
        assertEquals(Arrays.asList("walk 10", "anna rides 44 from 1", "anna rides 44 from 1", "anna rides 44 from 2",
                "walk 3", "finished"), done);
        // the activity is free for the next journey
        activity.travelPublicTransport("anna", new Trips(), () -> done.add("finished again"));
        // With an empty Trips the callback runs at once, so its entry is the last one in done.
        assertEquals("finished again", done.get(done.size() - 1));
    }
}
