/*
 * Guice module that configures population generation for Brno: it binds the Brno area and
 * statistic loaders, the Czech area level enum, database settings parsed from a JDBC URL, age
 * limits, an average speed, licence and discount-card ratios, and travel-time ranges. Provider
 * methods supply the travel-time storage, read from the experiment directory, the database
 * settings derived from the bound VisualisationSettings, and the set of levels exempt from
 * distance filtering. injectModule returns the module itself, so the factory and the module are
 * the same object and the injector argument is not used.
 */
package cz.ixroza.agentpolis.brno;

import com.google.common.collect.Range;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import cz.ixroza.agentpolis.mobilitymodel.others.units.BasicUnitConverter;
import cz.ixroza.agentpolis.mobilitymodel.others.units.TimeUnit;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.hierarchy.IEnumAreaLevel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.loader.StatisticLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.traveltime.DeserializationTravelTimeStorageBuilder;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.traveltime.TravelTimeStorage;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BrnoInitModule extends AbstractModule implements InitModuleFactory {
    /**
     * Fraction bound under the name ptDiscountCardRatio for injected consumers.
     */
    public final double ptDiscountCardRatio;
    /**
     * One ratio is bound for both male and female drivers in configure.
     */
    public final double driversLicenceRatio;
    public final String jdbcURL;
    public final String jdbcUser;
    public final String jdbcPassword;
    public final String experimentPath;

    public BrnoInitModule(String jdbcURL, String jdbcUser, String jdbcPassword, double ptDiscountCardRatio, double driversLicenceRatio,
                          String experimentPath) {
        this.ptDiscountCardRatio = ptDiscountCardRatio;
        this.driversLicenceRatio = driversLicenceRatio;
        this.jdbcURL = jdbcURL;
        this.jdbcUser = jdbcUser;
        this.jdbcPassword = jdbcPassword;
        this.experimentPath = experimentPath;
    }

    /**
     * Only the database name varies here; host, port, user and password are fixed in the composed
     * URL.
     */
    public BrnoInitModule(String jdbcName, double ptDiscountCardRatio, double driversLicenceRatio, String experimentPath) {
        this("jdbc:postgresql://db.example:5432/" + jdbcName, "<db-user>", "<db-password>", ptDiscountCardRatio, driversLicenceRatio, experimentPath);
    }

    protected void configure() {
        bind(AreaLoader.class).to(BrnoAreaLoader.class);
        bind(StatisticLoader.class).to(BrnoStatisticLoader.class);
        // STATISTICKY_OBVOD is the level injected wherever a single IEnumAreaLevel is requested.
        bind(IEnumAreaLevel.class).toInstance(CZAreaLevel.STATISTICKY_OBVOD);
        bind(new TypeLiteral<Class<? extends IEnumAreaLevel>>() {
        }).toInstance(CZAreaLevel.class);

        URI uri = URI.create(jdbcURL.substring(5));
        // Removes the leading slash, so "/brno" becomes "brno"; an empty path would throw
        // StringIndexOutOfBoundsException.
        String databaseName = uri.getPath().substring(1);
        VisualisationSettings visualizationSettings = new VisualisationSettings(
                uri.getHost(),
                uri.getPort(),
                jdbcUser,
                jdbcPassword,
                databaseName,
                null,
                null,
                null);
        bind(VisualisationSettings.class).toInstance(visualizationSettings);

        // Age bounds in years; each is injected by its name.
        bind(int.class).annotatedWith(Names.named("minPrimarySchoolAge")).toInstance(6);
        bind(int.class).annotatedWith(Names.named("minSecondarySchoolAge")).toInstance(12);
        bind(int.class).annotatedWith(Names.named("minEconomicActivityAge")).toInstance(15);
        bind(int.class).annotatedWith(Names.named("maxEconomicActivityAge")).toInstance(150);
        bind(int.class).annotatedWith(Names.named("maxSecondarySchoolAge")).toInstance(18);
        bind(int.class).annotatedWith(Names.named("maxStudentAge")).toInstance(26);

        bind(double.class).annotatedWith(Names.named("averageSpeedInKmh")).toInstance(30d);

        bind(double.class).annotatedWith(Names.named("ptDiscountCardRatio")).toInstance(this.ptDiscountCardRatio);
        bind(double.class).annotatedWith(Names.named("maleDriversLicenceRatio")).toInstance(this.driversLicenceRatio);
        bind(double.class).annotatedWith(Names.named("femaleDriversLicenceRatio")).toInstance(this.driversLicenceRatio);

        // The ranges are closed-open and contiguous, so a value of exactly 15 falls into the
        // second range and anything of 60 or more falls into the last, unbounded one.
        List<Range<Double>> timeRanges = new ArrayList<>();
        timeRanges.add(Range.closedOpen(0d, 15d));
        timeRanges.add(Range.closedOpen(15d, 30d));
        timeRanges.add(Range.closedOpen(30d, 45d));
        timeRanges.add(Range.closedOpen(45d, 60d));
        timeRanges.add(Range.atLeast(60d));
        bind(new TypeLiteral<List<Range<Double>>>() {
        }).toInstance(timeRanges);
    }

    @Provides
    @Singleton
    public TravelTimeStorage provideTravelTimeStorage() {

        // As a singleton the file is read once per injector; the converter then rescales the
        // stored times from seconds to minutes.
        TravelTimeStorage storage = new DeserializationTravelTimeStorageBuilder(experimentPath + "/data/travelTimeStorage.ser").buildTravelTimeStorage();
        BasicUnitConverter<TimeUnit> convertor = new BasicUnitConverter<>(TimeUnit.SECOND, TimeUnit.MINUTE);
        storage.convert(convertor);
        return storage;
    }

    @Provides
    @Singleton
    public DatabaseConnectionSettings provideDatabaseConnectionSettings(VisualisationSettings visSett) {
        return visSett.getDatabaseConnectionSettings();
    }

    @Provides
    @Singleton
    public HashSet<IEnumAreaLevel> provideLevelsToNotFilterByDistanceRange() {
        HashSet<IEnumAreaLevel> set = new HashSet<>();
        set.add(CZAreaLevel.OBEC);
        return set;
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        return this;
    }
}
