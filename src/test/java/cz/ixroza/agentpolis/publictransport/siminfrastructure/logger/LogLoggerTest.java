/*
 * Checks that each logger call posts exactly one log item stamped with the simulation time the
 * event processor has reached, in call order and carrying its arguments. The fixture's injector
 * supplies both the processor and the logger, and fixture.logItems collects what was posted.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cz.ixroza.agentpolis.publictransport.PublicTransportFixture;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.PassengerFinishedLatLonTravelLogItem;
import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem.PassengerFinishedNodeTravelLogItem;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;
import cz.ixroza.alite.common.event.EventProcessor;

public class LogLoggerTest {

    @Test
    public void postsEveryItemWithTheCurrentSimulationTime() {
        PublicTransportFixture fixture = new PublicTransportFixture();
        // Running the processor to 5000 first moves the simulation clock there, so every item
        // below must carry 5000 rather than the starting time.
        fixture.injector.getInstance(EventProcessor.class).run(5000);
        LogLogger logger = fixture.injector.getInstance(LogLogger.class);

        logger.logStartTravel("anna", 1L);
        logger.logStartTravel("anna", 16.6, 49.19);
        logger.logFinishTravel("anna", 16.62, 49.2);
        logger.logFinishTravel("anna", 3L);
        logger.logDriverTimeTableArrive("driver", 1, 100);
        logger.logDriverTimeTableDeparture("driver", 1, 200);
        logger.logTripPlan("anna", 100, 200, 3, "44");

        List<String> logged = new ArrayList<>();
        for (LogItem item : fixture.logItems) {
            assertEquals(5000, item.simulationTime);
            logged.add(item.getClass().getSimpleName() + " " + item.relatedEntityId);
        }
        // One item per call above, in the same order; the two logStartTravel overloads yield items
        // of differently named classes.
        assertEquals(Arrays.asList("PassengerStarterNodeTravel anna", "PassengerStartedTravelLogItem anna",
                "PassengerFinishedLatLonTravelLogItem anna", "PassengerFinishedNodeTravelLogItem anna",
                "DriverTimetableArrivalLogItem driver", "DriverTimetableDepartureLogItem driver",
                "TripPlannerLogItem anna"), logged);
        // The first number passed to logFinishTravel, 16.62, ends up in the longitude field; the
        // tolerance is zero.
        assertEquals(16.62, fixture.logItems(PassengerFinishedLatLonTravelLogItem.class).get(0).longitude, 0);
        assertEquals(3, fixture.logItems(PassengerFinishedNodeTravelLogItem.class).get(0).toStationByNodeId);
    }
}
