/*
 * Integration tests of the Brno modules on a sample database and map. Most tests build a Guice
 * injector through ImporterFixture by injecting the map initialisation, BrnoInitModule and
 * BrnoPostInitModule in that order. They then check areas, statistics, attractors and the
 * generated population against exact counts from the sample data. One test loads areas and
 * statistics with BrnoInitModule alone, and another expects database failures to surface as
 * IllegalStateException wrapping an SQLException.
 */
package cz.ixroza.agentpolis.brno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.collect.Range;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.brno.populationgenerator.BrnoPopulationGenerator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AttractorToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NodeToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.age.AgeRangeStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityByAgeStatistic2;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.education.GenderDependentHighestEducationLevelStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Education;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.FamilyHouseholdType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.LandUseType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.MaritalStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.CompleteHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.loader.StatisticLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.marital.GenderDependentMaritalStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.AdultWithDependentChildStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.DriversLicenceStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.LandUseStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.TravelTimeToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.AgeDependentODToSchoolStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.GenderAgeDependentODToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.ODTravelTimeToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.traveltime.TravelTimeStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Person;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.LeisureAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.OtherAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.SchoolAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopDailyAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopLongTermAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.WorkAttractorModel;
import cz.ixroza.agentpolis.simulator.importer.ImporterFixture;
import cz.ixroza.agentpolis.simulator.importer.osm.init.MapWithGTFSOSMMappingInit;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

/**
 * The Brno modules on the sample database of data/brno-sample.sql (jmk_prototype_m2 on
 * db.example, which scripts/hosts points at this machine) and the sample map (data/sample.osm).
 */
public class BrnoModulesTest {

    /**
     * JUnit gives each test a fresh folder and removes it afterwards; the importer fixture works
     * inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The test with the missing database repeats these arguments with only the database name
     * changed, so keep the two in step.
     */
    private static BrnoInitModule initModule() {
        return new BrnoInitModule("jmk_prototype_m2", 0.5, 0.6, "experiments/exp-5m2");
    }

    /**
     * The map is initialised before any module is injected, and the modules go in this order; the
     * injector returned by the last call serves every lookup.
     */
    private Injector mapAndBrnoModules() throws Exception {
        ImporterFixture fixture = new ImporterFixture(folder);
        MapWithGTFSOSMMappingInit map = fixture.mapInit();
        map.initMap(ImporterFixture.OSM);
        fixture.inject(map);
        fixture.inject(initModule());
        return fixture.inject(new BrnoPostInitModule());
    }

    /**
     * Both ends are included, so closed(15, 29) counts ages 15 and 29; the int arguments widen to
     * double.
     */
    private static Range<Double> closed(double lower, double upper) {
        return Range.closed(lower, upper);
    }

    @Test
    public void loadsAreasStatisticsAndAttractorsOfTheMap() throws Exception {
        Injector injector = mapAndBrnoModules();

        AreaStorage areas = injector.getInstance(AreaStorage.class);
        Area so1 = areas.getArea("SO1");
        // SO1 sits under ZD1, and CZ is a root without a parent.
        assertEquals("ZD1", so1.getParent().getId());
        assertEquals("Sample settlement west", so1.getParent().getName());
        assertEquals("Brno", areas.getArea("BRNO").getName());
        assertEquals("Česko", areas.getArea("CZ").getName());
        assertNull(areas.getArea("CZ").getParent());
        assertEquals("SO1", so1.getName());
        // The boundary is expected to contain its own centroid, a basic check that a real polygon
        // was read.
        assertTrue(so1.getBoundary().contains(so1.getBoundary().getCentroid()));
        // Three areas are expected on the area level in use.
        assertEquals(3, areas.getAllAreasWithUsedAreaLevel().size());
        // SO1's age statistic is expected to count 4 in the range 15 to 29.
        assertEquals(4.0, so1.getStatistic(AgeRangeStatistic.class).get(closed(15, 29)), 0);

        // attractors lie on their nearest walk nodes: the office by node 105, the bakery by node 108
        assertEquals(105, injector.getInstance(WorkAttractorModel.class).getAttractors().get(1L).nodeId);
        assertEquals(108, injector.getInstance(ShopDailyAttractorModel.class).getAttractors().get(8L).nodeId);
        // Each of these four models is expected to hold exactly one attractor; the cast is needed
        // because getInstance on a Class<?> returns Object.
        for (Class<?> model : new Class<?>[] {SchoolAttractorModel.class, OtherAttractorModel.class,
                LeisureAttractorModel.class, ShopLongTermAttractorModel.class}) {
            assertEquals(1, ((cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel) injector
                    .getInstance(model)).getAttractors().size());
        }
        // the school's nearest attractor from the walk node 122
        assertEquals(3, injector.getInstance(SchoolAttractorModel.class).getNearestAttractor(122).id);

        AttractorToAreaModel attractorsInAreas = injector.getInstance(AttractorToAreaModel.class);
        // ZSJ1 holds both work attractors, and SO2 holds the office by node 105.
        assertEquals(2, attractorsInAreas.getAttractors(WorkAttractorModel.class, "ZSJ1").size());
        assertEquals(105, attractorsInAreas.getAttractors(WorkAttractorModel.class, "SO2").get(0).nodeId);
        NodeToAreaModel nodesInAreas = injector.getInstance(NodeToAreaModel.class);
        // Node 108, by the bakery, lies in SO3.
        assertTrue(nodesInAreas.getNodeIds("SO3").contains(108L));
        // Nodes of a district are expected among the nodes of its parent area.
        assertTrue(nodesInAreas.getNodeIds("ZD1").containsAll(nodesInAreas.getNodeIds("SO1")));
    }

    /**
     * Passes only if the load throws IllegalStateException caused by an SQLException; a normal
     * return fails the test, and any other exception propagates and fails it too.
     */
    private static void assertFailsOnTheDatabase(Runnable load) {
        try {
            load.run();
            fail("loaded without the database");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof SQLException);
        }
    }

    @Test
    public void stopsWhenTheDatabaseCantBeRead() throws Exception {
        ImporterFixture fixture = new ImporterFixture(folder);
        MapWithGTFSOSMMappingInit map = fixture.mapInit();
        map.initMap(ImporterFixture.OSM);
        fixture.inject(map);
        // Same setup as mapAndBrnoModules except for a database that doesn't exist, so the
        // post-init module is the one expected to fail.
        fixture.inject(new BrnoInitModule("no_such_database", 0.5, 0.6, "experiments/exp-5m2"));
        assertFailsOnTheDatabase(() -> fixture.inject(new BrnoPostInitModule()));
        // The attractor builder is then tried alone, connecting straight to the missing database.
        DatabaseConnectionSettings settings = new DatabaseConnectionSettings("localhost", 5432, "<db-user>",
                "<db-password>", "no_such_database");
        // The null and empty arguments are never reached if the database read fails first, which
        // the expected SQLException cause confirms.
        assertFailsOnTheDatabase(() -> new BrnoAttractorModuleBuilder(null, settings, Collections.emptyList(), null)
                .buildAttractorModule());
    }

    @Test
    public void putsEveryStatisticOnItsAreaAndSkipsUnknownAreas() throws Exception {
        // Only the init module is used here: no map is needed for loading areas and statistics.
        Injector injector = com.google.inject.Guice.createInjector(initModule());
        // Areas go into the storage first, since the statistic loader puts each statistic on a
        // stored area.
        injector.getInstance(AreaLoader.class).loadAreasToAreaStorage();
        // the rows of SO9 and ZD9, which the hierarchy lacks, are skipped
        injector.getInstance(StatisticLoader.class).loadAllStats();
        AreaStorage areas = injector.getInstance(AreaStorage.class);
        // the experiment's travel times, 144 s between neighbouring districts, in minutes
        assertEquals(2.4, injector.getInstance(TravelTimeStorage.class).getTravelTime("SO1", "SO2"), 1e-9);
        Area so1 = areas.getArea("SO1");
        Area so2 = areas.getArea("SO2");
        Area so3 = areas.getArea("SO3");

        // Range.atLeast(65.0) has no upper end, so it counts everyone 65 or older.
        assertEquals(2.0, so1.getStatistic(AgeRangeStatistic.class).get(Range.atLeast(65.0)), 0);
        assertEquals(4.0, so1.getStatistic(EconomicActivityStatistic.class).get(EEconomicActivityStatus.INACTIVE), 0);
        // Nested by age range first, then by activity status.
        assertEquals(6.0, so1.getStatistic(EconomicActivityByAgeStatistic2.class).get(closed(30, 64))
                .get(EEconomicActivityStatus.WORKING), 0);
        // Destinations inside the area are keyed by area level, here the OBEC level.
        assertEquals(5.0, so1.getStatistic(TravelTimeToWorkStatistic.class).getDestinationsInsideArea()
                .get(CZAreaLevel.OBEC), 0);
        // closedOpen(15, 30) includes 15 but not 30.
        assertEquals(3.0, so1.getStatistic(TravelTimeToWorkStatistic.class).getTravelTimes()
                .get(Range.closedOpen(15.0, 30.0)), 0);
        assertEquals(80000, so1.getStatistic(LandUseStatistic.class).get(LandUseType.RESIDENTIAL), 0);
        assertEquals(2.0, so1.getStatistic(GenderDependentHighestEducationLevelStatistic.class).get(Gender.FEMALE)
                .get(Education.UNIVERSITY), 0);
        assertEquals(2.0, so2.getStatistic(GenderDependentMaritalStatistic.class).get(Gender.MALE)
                .get(MaritalStatus.MARRIED), 0);
        assertEquals(4.0, so1.getStatistic(AdultWithDependentChildStatistic.class).getNumberOfAdultsWithDependetChild(), 0);
        // Licence data is a ratio per gender, 0.7 for women in SO3, not a count.
        assertEquals(0.7, so3.getStatistic(DriversLicenceStatistic.class).getRatio(Gender.FEMALE), 0);
        CompleteHouseholdStatistic households = so1.getStatistic(CompleteHouseholdStatistic.class);
        // Household statistics are keyed by family type and then by an integer key, each expected
        // to hold the counts of the sample.
        assertEquals(1.0, households.getFullFamilyStatistic().get(FamilyHouseholdType.WITH_DEPENDENT_CHILDREN).get(4), 0);
        assertEquals(1.0, households.getLoneParentFamilyStatistic().get(FamilyHouseholdType.WITH_DEPENDENT_CHILDREN).get(2), 0);
        assertEquals(2.0, households.getOthersStatistic().get(1), 0);
        assertEquals(1.0, so2.getStatistic(CompleteHouseholdStatistic.class).getLoneParentFamilyStatistic()
                .get(FamilyHouseholdType.WITHOUT_DEPENDENT_CHILDREN).get(2), 0);

        // OD streams of the settlement's west part: 8 commuters to the east, 2 of them women
        Area west = areas.getArea("ZD1");
        GenderAgeDependentODToWorkStatistic work = west.getStatistic(GenderAgeDependentODToWorkStatistic.class);
        // A total of 8 with 6 men leaves the 2 women of the comment above.
        assertEquals(8.0, work.getTotal().get("ZD2"), 0);
        assertEquals(6.0, work.get(Gender.MALE).getTotal().get("ZD2"), 0);
        // The age-band values are fractional, so they are compared with a tolerance: 1.5 for men
        // and 0.5 for women in the band 30 to 40.
        assertEquals(1.5, work.get(Gender.MALE).get(Range.closedOpen(30.0, 40.0)).get("ZD2"), 1e-9);
        assertEquals(0.5, work.get(Gender.FEMALE).get(Range.closedOpen(30.0, 40.0)).get("ZD2"), 1e-9);
        assertEquals(3.0, west.getStatistic(AgeDependentODToSchoolStatistic.class).get(Range.closedOpen(15.0, 26.0))
                .get("ZD2"), 0);
        assertEquals(3.0, west.getStatistic(ODTravelTimeToWorkStatistic.class).get("ZD2").getTravelTimes()
                .get(Range.closedOpen(15.0, 30.0)), 0);
        // The destination area also gets an OD statistic of its own.
        assertNotNull(areas.getArea("ZD2").getStatistic(GenderAgeDependentODToWorkStatistic.class));
    }

    @Test
    public void generatesThePopulationFromTheStatistics() throws Exception {
        Injector injector = mapAndBrnoModules();
        // Generation needs the injector with every module in place, so it runs after
        // mapAndBrnoModules.
        new BrnoPopulationGenerator().initRestEnvironment(injector);

        PopulationStorage population = injector.getInstance(PopulationStorage.class);
        // 35 persons are expected in all, written as the sum 16 + 11 + 8.
        assertEquals(16 + 11 + 8, population.getPersons().size());
        Set<Long> workNodes = new HashSet<>();
        int licences = 0;
        for (Person person : population.getPersons()) {
            assertNotNull(person.gender);
            assertNotNull(person.maritalStatus);
            assertNotNull(person.activityPattern);
            assertNotNull(person.household);
            // Each person must be listed among the members of its own household.
            assertTrue(person.household.members.contains(person));
            // The person's id is the failure message, to show who has no home node.
            assertTrue(person.id, person.homeNodeId >= 0);
            // Education is only required from age 15, and children under 6 must be inactive.
            if (person.age >= 15) {
                assertNotNull(person.education);
            }
            if (person.age < 6) {
                assertEquals(EEconomicActivityStatus.INACTIVE, person.activityPattern);
            }
            if (person.activityPattern == EEconomicActivityStatus.WORKING) {
                // Work nodes are collected across all workers and compared as one set after the
                // loop.
                workNodes.add(person.workOrSchoolNodeId);
            }
            if (person.activityPattern == EEconomicActivityStatus.STUDENT) {
                // Students must have a school node, but no set of nodes is checked for them.
                assertTrue(person.workOrSchoolNodeId >= 0);
            }
            licences += person.driversLicence ? 1 : 0;
            // No one under 18 may hold a licence.
            assertTrue(person.age >= 18 || !person.driversLicence);
        }
        // workers go to the office (node 105) or the workshop (node 108), drawn from the OD streams
        assertEquals(new HashSet<>(java.util.Arrays.asList(105L, 108L)), workNodes);
        // At least one licence must be drawn among the 35 persons.
        assertTrue(licences > 0);
    }
}
