/*
 * Checks that DatabaseLogHandler, registered on a Guava EventBus, turns each posted object into a
 * row of a table named after its class, with one column per field. Four objects are posted and the
 * handler is told the simulation finished. A separate connection then reads both tables back and
 * compares the vehicle, time, type and delay values.
 */
package cz.ixroza.agentpolis.brno.main;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;

import org.junit.Test;

import com.google.common.eventbus.EventBus;

import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchemaFactory;

public class DatabaseLogHandlerTest {

    /**
     * Plain objects posted on the bus; their field names are the column names queried below, and
     * the enum field is read back as its constant name.
     */
    static class Departure {
        private final String vehicle;
        private final long time;
        private final EPublicTransportType type;

        Departure(String vehicle, long time, EPublicTransportType type) {
            this.vehicle = vehicle;
            this.time = time;
            this.type = type;
        }
    }

    /**
     * A subclass of Departure, yet the departure query expects only three rows, so its object must
     * be stored in the arrival table alone.
     */
    static class Arrival extends Departure {
        private final double delay;

        Arrival(String vehicle, long time, double delay) {
            super(vehicle, time, EPublicTransportType.BUS);
            this.delay = delay;
        }
    }

    @Test
    public void postedObjectsEndAsRowsOfOneTablePerClass() throws Exception {
        // the database log of the Brno programs, as scripts/setup-database.sh creates it
        DatabaseConnectionSettings settings = new DatabaseConnectionSettings("localhost", 5432, "opengeo",
                "<db-password>", "integration_test", "brno_log_test");
        DatabaseLogHandler handler = new DatabaseLogHandler(PostgisSchemaFactory.createSchemaAndConnect(settings, true), 2);
        EventBus bus = new EventBus();
        bus.register(handler);
        bus.post(new Departure("BUS0", 1000, EPublicTransportType.BUS));
        bus.post(new Departure("BUS1", 2000, EPublicTransportType.BUS));
        bus.post(new Departure("TRAM0", 3000, EPublicTransportType.TRAM));
        bus.post(new Arrival("BUS0", 1500, 0.5));
        // Called before any query, so the rows read are those stored once the simulation has
        // ended.
        handler.simulationFinished();

        PostgisConnection connection = new PostgisConnection(settings);
        connection.connect();
        // ORDER BY time fixes the row order that the expected string depends on: 1000, 2000, 3000.
        ResultSet departures = connection.executeQuery("SELECT vehicle, time, type FROM brno_log_test.departure ORDER BY time");
        StringBuilder rows = new StringBuilder();
        while (departures.next()) {
            rows.append(departures.getString(1)).append(' ').append(departures.getLong(2)).append(' ')
                    .append(departures.getString(3)).append(';');
        }
        assertEquals("BUS0 1000 BUS;BUS1 2000 BUS;TRAM0 3000 TRAM;", rows.toString());
        ResultSet arrival = connection.executeQuery("SELECT vehicle, delay FROM brno_log_test.arrival");
        arrival.next();
        assertEquals("BUS0", arrival.getString(1));
        // A delta of 0 requires exactly 0.5.
        assertEquals(0.5, arrival.getDouble(2), 0);
        // No second row: the one Arrival posted gives one row.
        assertEquals(false, arrival.next());
        connection.close();
    }
}
