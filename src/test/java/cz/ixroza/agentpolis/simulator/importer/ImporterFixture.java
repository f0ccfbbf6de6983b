/*
 * Zips the sample GTFS files, loads them into a database of their own behind a JDBC template, and
 * hands out the map, public transport and between-station path inits. inject replaces the injector
 * field with a child built from the init's module, so the injector keeps growing and each later
 * module is made from one that already binds the earlier results. buildAll runs the three inits in
 * order: map, then public transport, then paths.
 */
package cz.ixroza.agentpolis.simulator.importer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.rules.TemporaryFolder;

import com.google.common.collect.ImmutableMap;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.GTFSLoader;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.GTFSOSMMappingStationDeterminerFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.NewPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.LineIdCreater;
import cz.ixroza.agentpolis.simulator.importer.osm.init.AMapInit;
import cz.ixroza.agentpolis.simulator.importer.osm.init.MapWithGTFSOSMMappingInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.setting.SHPTGTFSInitMapperSettings;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.BetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.utils.spatialrefsys.SRIDDeterminerFactory;

/**
 * The sample feed of data/gtfs (zipped) in its own in-memory H2 database and the
 * sample OSM extract, with the inits run in the demos' order, each module on the injector that holds
 * the earlier ones.
 */
public class ImporterFixture {

    /**
     * A path relative to the working directory, like data/gtfs below, so the tests must run from
     * the project root.
     */
    public static final File OSM = new File("data/sample.osm");

    /**
     * Each fixture takes the next number for its database name, test0, test1 and so on, so
     * fixtures in one JVM get separate databases.
     */
    private static int databases;

    public final ExtendedJdbcTemplate jdbcTemplate;

    /**
     * Root injector binding a Random seeded with 1; inject overwrites this field with each new
     * child injector.
     */
    public Injector injector = Guice.createInjector(new AbstractModule() {
        @Override
        protected void configure() {
            bind(Random.class).toInstance(new Random(1));
        }
    });

    public ImporterFixture(TemporaryFolder folder) throws IOException {
        // databases++ yields the value before the increment, so the first fixture's database is
        // test0.
        jdbcTemplate = new ExtendedJdbcTemplate(new GTFSLoader().importGTFS("test" + databases++, zipFeed(folder)));
    }

    public static File zipFeed(TemporaryFolder folder) throws IOException {
        File zip = File.createTempFile("gtfs", ".zip", folder.getRoot());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            // Every file of data/gtfs goes into the zip root under its own name, read whole and
            // written as one entry.
            for (File file : new File("data/gtfs").listFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        return zip;
    }

    public MapWithGTFSOSMMappingInit mapInit() {
        // A fresh Random seeded with 0 on each call gives every map init the same random sequence.
        return new MapWithGTFSOSMMappingInit(new Random(0), SRIDDeterminerFactory.createSRIDDeterminerForSuperHub(),
                jdbcTemplate, AMapInit.AttractorLoadingType.OSM_ONLY_RESIDENTIAL);
    }

    public NewPublicTransportBasedOnGTFSInit publicTransportInit() {
        return new NewPublicTransportBasedOnGTFSInit(new GTFSOSMMappingStationDeterminerFactory(),
                LineIdCreater.ELineId.WITH_TRIP_ID, SHPTGTFSInitMapperSettings.createSetting(), jdbcTemplate);
    }

    public static BetweenStationPathModuleFactory betweenStationPathInit() {
        // Maps each public transport type to the graph type the path factory uses for it: metro to
        // metroway, tram to tramway, bus to busway.
        return new BetweenStationPathModuleFactory(ImmutableMap.of(EPublicTransportType.METRO, EGraphType.METROWAY,
                EPublicTransportType.TRAM, EGraphType.TRAMWAY, EPublicTransportType.BUS, EGraphType.BUSWAY));
    }

    public Injector inject(InitModuleFactory init) {
        // The module is made from the current injector, and the child built from it becomes
        // current, so later inits can read these bindings.
        injector = injector.createChildInjector(init.injectModule(injector));
        return injector;
    }

    /** The map, the public transport model and the paths between stations. */
    public ImporterFixture buildAll() {
        MapWithGTFSOSMMappingInit map = mapInit();
        // The sample extract is read before the map's module is made.
        map.initMap(OSM);
        inject(map);
        // Public transport comes after the map and the paths after both; each builds on the
        // injector the previous inject left.
        inject(publicTransportInit());
        inject(betweenStationPathInit());
        return this;
    }
}
