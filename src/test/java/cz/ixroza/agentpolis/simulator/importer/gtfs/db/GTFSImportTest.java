/*
 * Checks the GTFS import in two stages: first that the zipped sample feed lands in the tables of
 * the gtfs schema, then, after the fixture's full build, how the build has changed those tables
 * and which lines, stations and timetables it put into the model. A small helper runs count(*) on
 * a named table.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.agentpolis.simulator.importer.ImporterFixture;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;

public class GTFSImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int count(ExtendedJdbcTemplate jdbcTemplate, String table) {
        // Counts the rows of one table in the gtfs schema, e.g. "gtfs_stops" reads
        // gtfs.gtfs_stops.
        return jdbcTemplate.queryForObject("SELECT count(*) FROM gtfs." + table, Integer.class);
    }

    @Test
    public void importsTheZipIntoTheGtfsTables() throws Exception {
        ExtendedJdbcTemplate jdbcTemplate = new ImporterFixture(folder).jdbcTemplate;

        // Row counts of the sample feed's files as imported.
        assertEquals(11, count(jdbcTemplate, "gtfs_stops"));
        assertEquals(20, count(jdbcTemplate, "gtfs_stop_times"));
        assertEquals(1, count(jdbcTemplate, "gtfs_frequencies"));
        // a quoted field keeps its comma; the row's cells are found whatever the case of the label
        assertEquals("Sample Transit, made up",
                jdbcTemplate.queryForRows("SELECT agency_name FROM gtfs.gtfs_agency").get(0).getRowItem("AGENCY_NAME"));
        // R44 goes in as a bind parameter; route_type must come back as an Integer equal to 3.
        assertEquals(3, jdbcTemplate.queryForRows("SELECT * FROM gtfs.gtfs_routes WHERE route_id = ?", "R44").get(0)
                .getRowItem("route_type"));
    }

    @Test
    public void buildsLinesStopsAndTimetablesOfTheUsedModes() throws Exception {
        ImporterFixture fixture = new ImporterFixture(folder).buildAll();
        ExtendedJdbcTemplate jdbcTemplate = fixture.jdbcTemplate;

        // the rail route, its trip, stop times, fare rule and stops are gone
        assertEquals(0, jdbcTemplate.queryForRows("SELECT * FROM gtfs.gtfs_routes WHERE route_type = 2").size());
        assertEquals(0, jdbcTemplate.queryForRows("SELECT * FROM gtfs.gtfs_stops WHERE stop_id = 'R_A'").size());
        // The fare rules of the other routes remain: one row is left.
        assertEquals(1, count(jdbcTemplate, "gtfs_fare_rules"));
        // the frequency trip became three trips, twenty minutes apart from 8:00
        assertEquals(0, count(jdbcTemplate, "gtfs_frequencies"));
        List<Object> starts = new ArrayList<>();
        // Stop sequence 2 of each trip built from the frequency; each departs 5:30 after its
        // trip's start, so 08:05:30, 08:25:30 and 08:45:30 show starts at 8:00, 8:20 and 8:40.
        for (java.util.Map<String, Object> row : jdbcTemplate.queryForList("SELECT departure_time FROM gtfs.gtfs_stop_times"
                + " WHERE trip_id LIKE 'B44_F_%' AND stop_sequence = 2 ORDER BY departure_time")) {
            starts.add(row.get("departure_time"));
        }
        assertEquals(Arrays.asList("08:05:30", "08:25:30", "08:45:30"), starts);

        PublicTransportModel model = fixture.injector.getInstance(PublicTransportModel.class);
        assertEquals(4, model.getLinesBasedOnPTType(EPublicTransportType.BUS).size());
        assertEquals(2, model.getLinesBasedOnPTType(EPublicTransportType.TRAM).size());
        assertEquals(3, model.getLinesBasedOnPTType(EPublicTransportType.METRO).size());
        // T_A's station sits on node 201, its tagged stop position, while B_A, which has no tagged
        // node, still ends on highway node 102.
        assertEquals(201, model.getPublicTransportStation("T_A").getStationPositionByNodeId());
        assertEquals(102, model.getPublicTransportStation("B_A").getNode().getId());

        PublicTransportLine night = null;
        // Picks the metro line whose id starts with the night trip's prefix; night stays null if
        // none matches.
        for (PublicTransportLine line : model.getLinesBasedOnPTType(EPublicTransportType.METRO)) {
            if (line.getLineId().startsWith("RM1:M1_NIGHT:")) {
                night = line;
            }
        }
        assertEquals("RM1:M1_NIGHT:M_A->M_B", night.getLineId());
        VehicleStationTimeTable table = model.getVehicleTimeTablesPerLine(night.getLineId()).iterator().next();
        // 24:01:00 is one minute past midnight of the next day
        assertEquals(60000, table.getArriveTime(2).time);
        assertTrue(table.getArriveTime(2).overMidnight);
        assertTrue(!table.getArriveTime(1).overMidnight);
        // the weekday service runs Monday to Friday
        VehicleStationTimeTable weekday = model.getVehicleTimeTablesPerLine("R4:T4_1:T_A->T_B->T_C").iterator().next();
        // The seven flags run Monday to Sunday, the order of the GTFS calendar columns.
        assertEquals(Arrays.asList(true, true, true, true, true, false, false), Arrays.asList(weekday.getValidForDayInWeek()));
    }
}
