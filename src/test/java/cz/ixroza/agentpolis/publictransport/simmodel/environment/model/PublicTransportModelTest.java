/*
 * Checks the lookups of the fixture's public transport model, then writes the model through Java
 * serialization and reads it back, running every assertion on both the original and the copy. A
 * group-to-line mapping and a vehicle timetable are added before writing, so those maps have to
 * survive the round trip too.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.environment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import cz.ixroza.agentpolis.publictransport.PublicTransportFixture;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;

public class PublicTransportModelTest {

    @Test
    public void holdsLinesStopsAndTimetablesAndSurvivesSerialization() throws Exception {
        PublicTransportModel model = new PublicTransportFixture().model;
        model.addMapperGroupIdToLineId("route44", "44");
        model.addVehicleByIdAndItsvehicleStationTimeTable("BUS0",
                model.getVehicleTimeTablesPerLine("44").iterator().next());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        PublicTransportModel read = (PublicTransportModel) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // The same checks on both objects show that the copy answers every lookup the same as the
        // original.
        for (PublicTransportModel m : Arrays.asList(model, read)) {
            assertEquals("44", m.getLinesBasedOnPTType(EPublicTransportType.BUS).get(0).getLineId());
            assertTrue(m.getLinesBasedOnPTType(EPublicTransportType.METRO).isEmpty());
            // C is served by the bus and the tram
            assertEquals(new HashSet<>(Arrays.asList("44", "4")), m.getLineIdsByStationId("C"));
            assertEquals("C", m.getStationsByNodeId(3).iterator().next().getStationId());
            // An unknown node gives an empty collection, whereas an unknown line in
            // getVehicleTimeTablesPerLine gives null.
            assertTrue(m.getStationsByNodeId(99).isEmpty());
            assertEquals(3, m.getPublicTransportStation("C").getStationPositionByNodeId());
            assertEquals(4, m.getStations().size());
            assertEquals(4, m.getVehicleTimeTablesPerLine("44").size());
            assertNull(m.getVehicleTimeTablesPerLine("none"));
            assertEquals("44", m.getMappedLineId("route44"));
            assertEquals(m.getLine("44").getStops().size(), 3);
            assertTrue(m.getVehicleStationTimeTable("BUS0").getTripId().startsWith("T"));
        }
    }
}
