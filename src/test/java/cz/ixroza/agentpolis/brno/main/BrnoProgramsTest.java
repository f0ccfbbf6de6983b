/*
 * Runs each Brno program end to end and checks what it leaves behind: the serialized model files
 * in a freshly emptied folder, the people count in Population.ser, the driver log items in the XML
 * report and, for the first program, the rows in the brno_m2 log table. Tests that serialize first
 * then repeat the run with the serialization property set, so the second run has to rebuild the
 * data or read back what the first run wrote. System properties are process-wide state shared by
 * the programs and this class, so every test clears them when it ends.
 */
package cz.ixroza.agentpolis.brno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/**
 * The four Brno programs and SerializationComparator run as the README runs them, from the
 * repository root on the shipped experiments and the databases of scripts/setup-database.sh; the
 * scenarios' serialization and serializationFolder come from system properties where given. The
 * comparator reads what the first and the third program wrote, so the methods run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrnoProgramsTest {

    /**
     * Every serializing run must leave these files in its folder; assertSerialized checks them
     * plus any names a test adds.
     */
    private static final String[] SERIALIZED = {"MapData.ser", "PublicTransportModel.ser", "BetweenStationPaths.ser",
            "WP5GraphData.ser"};

    /**
     * Runs after each test so neither property leaks into the next program run; inside a test they
     * stay set, and the second run of a3 relies on this to read the folder the first run wrote.
     */
    @After
    public void clearProperties() {
        System.clearProperty("serialization");
        System.clearProperty("serializationFolder");
    }

    private static void delete(File file) {
        // Deletes depth first because File.delete removes a directory only once it is empty;
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Empties the path without recreating it, so every file asserted afterwards was written by the
     * program run in that test and not left over from an earlier one.
     */
    private static File cleanFolder(String path) {
        File folder = new File(path);
        delete(folder);
        return folder;
    }

    /** The report lists the drivers' log items: arrivals and departures at their stops. */
    private static void assertDriversReported(File report) throws Exception {
        String xml = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        // The whole report is the failure message, so a wrong count shows what was actually
        // written.
        assertTrue(xml, xml.contains("<logItems type=\"VehicleDriverLogItem\" count=\"40\"/>"));
    }

    private static void assertSerialized(File folder, String... more) {
        for (String name : SERIALIZED) {
            assertTrue(name, new File(folder, name).isFile());
        }
        for (String name : more) {
            assertTrue(name, new File(folder, name).isFile());
        }
    }

    @SuppressWarnings("unchecked")
    private static int serializedPeople(File folder) {
        // Population.ser holds a list of lists, and the count is the size of the first inner list;
        // both tests that call this expect 35.
        return ((List<List<?>>) ExtendIOUtils.readObject(new File(folder, "Population.ser"))).get(0).size();
    }

    @Test
    public void a1_brnoWithPopulationDemo() throws Exception {
        File folder = cleanFolder("tmp/old_restricted");
        System.setProperty("serializationFolder", folder.getPath());
        // Taken before the run, so only a report named by a time at or after it is counted as this
        // run's.
        long started = System.currentTimeMillis();

        BrnoWithPopulationDemo.main(new String[0]);

        assertSerialized(folder, "GTFSStationPositionDTO.ser");
        assertEquals(35, serializedPeople(folder));
        File report = null;
        // Reports are named by their millisecond time; if several qualify, the last one listed
        // wins, and if none does, report stays null and the check below fails.
        for (File file : new File("reports").listFiles()) {
            if (file.getName().matches("\\d+\\.xml") && Long.parseLong(file.getName().replace(".xml", "")) >= started) {
                report = file;
            }
        }
        assertDriversReported(report);
        PostgisConnection log = new PostgisConnection("localhost", 5432, "opengeo", "", "integration_test");
        log.connect();
        // The database log must hold the same 40 driver items as the report.
        ResultSet rows = log.executeQuery("SELECT count(*) FROM brno_m2.vehicledriverlogitem");
        rows.next();
        assertEquals(40, rows.getInt(1));
        // a position is stored as its coordinates
        rows = log.executeQuery("SELECT count(*) FROM brno_m2.vehicledriverlogitem WHERE \"values\" ~ 'POSITION=49\\.\\d+,16\\.\\d+'");
        rows.next();
        // Matching all 40 rows means every item's values column carries a position in this form;
        // the Java string doubles each backslash so PostgreSQL's ~ operator receives \. and \d.
        assertEquals(40, rows.getInt(1));
        log.close();
    }

    @Test
    public void a2_brnoWithSmarterAgentsDemoSerializesThenDeserializesFromTheGivenExperiment() throws Exception {
        File folder = cleanFolder("tmp/exp-5s");
        // No folder property is set, so the program uses its experiment's own folder, which was
        // just emptied.
        BrnoWithSmarterAgentsDemo.main(new String[0]);
        assertSerialized(folder, "Attractors.ser");
        assertEquals(35, serializedPeople(folder));
        assertDriversReported(new File("reports/exp-5s.xml"));

        // NORMAL builds all without the folder; its planner is given the graph data built
        System.setProperty("serialization", "NORMAL");
        // Each report is deleted before its run so the check can only see one written by that run.
        new File("reports/exp-5s.xml").delete();
        BrnoWithSmarterAgentsDemo.main(new String[0]);
        assertDriversReported(new File("reports/exp-5s.xml"));

        System.setProperty("serialization", "DESERIALIZATION");
        new File("reports/exp-5s-argument.xml").delete();
        // Reads back the first run's files and, given the experiment path, writes its report under
        // a separate name.
        BrnoWithSmarterAgentsDemo.main(new String[] {"experiments/exp-5s"});
        assertDriversReported(new File("reports/exp-5s-argument.xml"));
    }

    @Test
    public void a3_withoutPopulationDeserializationDemoReadsAnEarlierSerialization() throws Exception {
        File folder = cleanFolder("tmp/new_restricted");
        System.setProperty("serializationFolder", folder.getPath());
        // The first run builds everything and serializes it into the emptied folder.
        BrnoWithSmarterAgentsWithoutPopulationDeserializationDemo.main(new String[0]);
        assertSerialized(folder);

        System.setProperty("serialization", "DESERIALIZATION");
        new File("reports/exp-5.xml").delete();
        // serializationFolder is still set, so this run reads the files just written.
        BrnoWithSmarterAgentsWithoutPopulationDeserializationDemo.main(new String[0]);
        assertDriversReported(new File("reports/exp-5.xml"));
    }

    @Test
    public void a4_withHouseholdsDemoReadsAnEarlierSerialization() throws Exception {
        File folder = cleanFolder("tmp/exp-5");
        BrnoWithSmarterAgentsWithHouseholdsWithoutPopulationDeserializationDemo.main(new String[0]);
        assertSerialized(folder);

        System.setProperty("serialization", "DESERIALIZATION");
        // a3 writes the same report name, so it is removed before this run.
        new File("reports/exp-5.xml").delete();
        BrnoWithSmarterAgentsWithHouseholdsWithoutPopulationDeserializationDemo.main(new String[0]);
        assertDriversReported(new File("reports/exp-5.xml"));
    }

    @Test
    public void b_serializationComparatorReadsTheModelsOfTwoRuns() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SerializationComparator.main(new String[0]);
        } finally {
            // Restored in finally so a failing comparator does not leave later output captured.
            System.setOut(out);
        }
        // Exactly two lines, one per model read; this depends on a1 and a3 having left their
        // files, since b sorts after every a test.
        assertEquals("read A" + System.lineSeparator() + "read B" + System.lineSeparator(), printed.toString("UTF-8"));
    }
}
