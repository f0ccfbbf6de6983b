/*
 * Configures and runs an agent-based city simulation from one experiment folder, then reports on
 * the run. main reads the scenario and config Groovy files, registers loggers, init modules, agent
 * initializers and visual styles on one SimulationCreator, and finally starts the simulation. The
 * map, GTFS public transport, between-station paths, planner graphs and population come from one
 * of three sources: the database (NORMAL), the database with results written to a folder
 * (SERIALIZATION), or that folder alone (DESERIALIZATION). The LogAnalyser is shared: it logs
 * during the run and feeds the report built after startSimulation returns.
 */
package cz.ixroza.agentpolis.brno.main;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import cz.ixroza.agentpolis.brno.BrnoInitModule;
import cz.ixroza.agentpolis.brno.BrnoPostInitModule;
import cz.ixroza.agentpolis.brno.populationgenerator.BrnoPopulationGenerator;
import cz.ixroza.agentpolis.mobilitymodel.albatross.TravelActivitySearchFacade;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init.SmarterCitizenPopulationInit;
import cz.ixroza.agentpolis.mobilitymodel.init.DataExportInitModule;
import cz.ixroza.agentpolis.mobilitymodel.init.SchedulerInitModule;
import cz.ixroza.agentpolis.mobilitymodel.init.modul.CitizenAgentInitModule;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.DeserializationAttractors;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.DeserializationPopulation;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.SerializationAttractors;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.SerializationPopulation;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.BusPTDriverInit;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.EGroupIdForPTDriver;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.MetroPTDriverInit;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.TramPTDriverInit;
import cz.ixroza.agentpolis.publictransport.simulator.visualization.googleearth.vehicle.logger.subscribe.VehicleLogSubscriber;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simulator.creator.SimulationCreator;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.MapInitFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.GTFSOSMMappingStationDeterminerFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.NewPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.Row;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.LineIdCreater;
import cz.ixroza.agentpolis.simulator.importer.osm.init.AMapInit;
import cz.ixroza.agentpolis.simulator.importer.osm.init.MapWithGTFSOSMMappingInit;
import cz.ixroza.agentpolis.simulator.importer.osm.init.serialization.DeserializationMapInit;
import cz.ixroza.agentpolis.simulator.importer.osm.init.serialization.SerializationMapInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.serialization.DeserializationPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.serialization.SerializationPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.setting.SHPTGTFSInitMapperSettings;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.BetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization.DeserializationBetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization.SerializationBetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.simulator.vehiclemodel.init.VehicleDataModelModulFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisSchemaFactory;
import cz.ixroza.agentpolis.utils.config.ConfigReader;
import cz.ixroza.agentpolis.utils.config.ConfigReaderException;
import cz.ixroza.agentpolis.utils.spatialrefsys.SRIDDeterminerFactory;

import eu.superhub.wp4.initializator.simulator.delaymodel.InfinityDelayingSegmentCapacityDeterminer;
import eu.superhub.wp4.initializator.simulator.parking.InfiniteParkingSpaceModelFactory;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphDataInit;
import eu.superhub.wp4.initializator.simulator.planner.WP5GraphDataInitImpl;
import eu.superhub.wp4.initializator.simulator.planner.WP5PlannerInit;
import eu.superhub.wp4.initializator.simulator.planner.serialization.DeserializationWP5GraphDataInit;
import eu.superhub.wp4.initializator.simulator.planner.serialization.SerializationWP5GraphDataInit;
import eu.superhub.wp4.initializator.simulator.population.activityscheduler.dayplansheduler.concurrency.ExecutorServiceInit;
import eu.superhub.wp4.initializator.simulator.publictransport.station.StationCapacityModelModulFactory;
import eu.superhub.wp4.model.simmodel.agent.citizen.attribute.ECitzen;
import eu.superhub.wp4.model.simodel.environment.ModelEnvironmentFactory;
import eu.superhub.wp4.simulator.analyser.LogAnalyser;
import eu.superhub.wp4.simulator.analyser.processor.init.AnalyserProcessorInit;
import eu.superhub.wp4.simulator.report.builder.ReportBuilder;
import eu.superhub.wp4.utils.TimeConverter;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBException;

import org.joda.time.Duration;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Holds the entry point and small helpers: the GTFS modification hook and the optional database
 * log handler factory.
 */
public class BrnoWithSmarterAgentsDemo {

	/**
	 * Chosen from the scenario key "serialization"; decides whether init data comes from the
	 * database, from the database and is also written to disk, or only from disk.
	 */
	private static enum InitProcedure {
		DESERIALIZATION, SERIALIZATION, NORMAL
	}

	/**
	 * Configures the creator step by step; creator registrations happen before startSimulation,
	 * and the report, optional database log finish and stats only after it. Any config, JAXB, SQL,
	 * JSON or I/O failure propagates out of main unhandled.
	 */
	public static void main(String[] args) throws ConfigReaderException, JAXBException, SQLException,
			ClassNotFoundException, JsonGenerationException, JsonMappingException, IOException {

		// Start Time
		long startTime = System.currentTimeMillis();

		File experiment = null;
		File scenarioFile = null;
		// The first argument, if given, is the experiment folder and its config/scenario.groovy is
		// used; without arguments a fixed experiment folder and its scenario1.groovy are used.
		// config.groovy is always read from the chosen folder.
		if (args.length > 0) {
			experiment = new File(args[0]);
			scenarioFile = new File(experiment, "config/scenario.groovy");
		} else {
			experiment = new File("experiments/exp-5s");
			scenarioFile = new File(experiment, "config/scenario1.groovy");
		}
		ConfigReader scenario = ConfigReader.initConfigReader(scenarioFile.toURL());
		ConfigReader config = ConfigReader.initConfigReader(new File(experiment, "config/config.groovy").toURL());

		scenario.getStringValueFromConfig("visualizationName");
		scenario.getIntegerValueFromConfig("visInterval").intValue();
		// Both shares are passed on to BrnoInitModule or DeserializationPopulation, depending on
		// the procedure.
		double usingPTInPercetage = scenario.getDoubleValueFromConfig("usingPTInPercetage");
		double usingCarInPercetage = scenario.getDoubleValueFromConfig("usingCarInPercetage");

		// Passed to startSimulation as the simulation seed.
		long seed = scenario
				.getLongValueFromConfig("seed");

        // The base ModifyGTFS does nothing; the "modifyGTFS" flag swaps in the tram-removing
        // subclass, which only runs in NORMAL or SERIALIZATION, where a JDBC template exists.
        ModifyGTFS modifyGTFS = new ModifyGTFS();

        if (scenario.getBooleanValueFromConfig("modifyGTFS")) {
            modifyGTFS = new RemoveTramGTFS();
        }

		String resultOutputFileString = scenario
				.getStringValueFromConfig("resultOutputFileString");

		// The final true makes Spring's data source suppress close calls, so the single connection
		// stays open and is reused by every template built on it.
		SingleConnectionDataSource singleConnectionDataSource = new SingleConnectionDataSource(
				scenario
				.getStringValueFromConfig("jdbcDriver"),
				scenario.getStringValueFromConfig("jdbcURL"),
				scenario.getStringValueFromConfig("jdbcUser"),
				scenario.getStringValueFromConfig("jdbcPassword"), true);

		// An unrecognised "serialization" value falls to the default branch and keeps NORMAL.
		InitProcedure procedure = InitProcedure.NORMAL;
		switch (scenario.getStringValueFromConfig("serialization")) {
		case "DESERIALIZATION":
			procedure = InitProcedure.DESERIALIZATION;
			break;
		case "SERIALIZATION":
			procedure = InitProcedure.SERIALIZATION;
			break;
		case "NORMAL":
			procedure = InitProcedure.NORMAL;
			break;
		default:
			break;
		}

		String serializationFolder = scenario
				.getStringValueFromConfig("serializationFolder");

		// Registered as a logger here and handed to AnalyserProcessorInit, whose report builder
		// reads it after the run.
		LogAnalyser logAnalyser = new LogAnalyser(new HashMap<>());


		SimulationCreator creator = new SimulationCreator(
				new ModelEnvironmentFactory(new InfinityDelayingSegmentCapacityDeterminer()),
				experiment, 0, config);

		creator.addLogger(logAnalyser);

		DatabaseLogHandler databaseLogHandler = null;
		boolean dbLog = false; //TODO: maybe add to config..

		// The database log handler is only created, attached and later finished when dbLog is
		// true.
		if (dbLog) {
			databaseLogHandler = createDatabaseLogHandler("brno_m2s");
			creator.addLogger(databaseLogHandler);
		}

		VehicleLogSubscriber vehicleEventProcessor = new VehicleLogSubscriber();
		creator.addLogger(vehicleEventProcessor);

		scenario.getStringValueFromConfig("pathToGTFSRoutes");
		scenario.getStringValueFromConfig("pathToGTFSTrips");
		String pathToGTFSStopTimes = scenario.getStringValueFromConfig("pathToGTFSStopTimes");

		// Opens the stop-times file now; a missing file throws before the simulation is built.
		creator.addInitModulFactory(new StationCapacityModelModulFactory(
				new FileInputStream(pathToGTFSStopTimes)));

		// Uses the configured simulation duration in milliseconds; the report is written in XML to
		// resultOutputFileString.
		AnalyserProcessorInit analyzerProcessorInit = new AnalyserProcessorInit(
				resultOutputFileString,
				config.getLongValueFromConfig("simulationDurationInMilisec"), logAnalyser,
				ReportBuilder.OutputFormat.XML, null);
		creator.addInitFactory(analyzerProcessorInit);

		creator.addInitModulFactory(new InfiniteParkingSpaceModelFactory());

		// Same line-id mode is handed to the GTFS public transport init.
		LineIdCreater.ELineId elineId = LineIdCreater.ELineId.WITH_TRIP_ID;

		// used both as the map init module and as the map init factory of the simulation
		Object mapInitModule = null;
		MapWithGTFSOSMMappingInit mapInit = null;

		NewPublicTransportBasedOnGTFSInit publicTransportBasedOnGTFSInit = null;

		BetweenStationPathModuleFactory betweenStationPathModuleFactory = null;

		WP5GraphDataInitImpl wp5GraphDataInitImpl = null;

		// Every database-backed initializer is built only here; DESERIALIZATION never touches the
		// JDBC connection.
		if (procedure == InitProcedure.NORMAL || procedure == InitProcedure.SERIALIZATION) {

			ExtendedJdbcTemplate jdbcTemplate = new ExtendedJdbcTemplate(singleConnectionDataSource);
			// Hints the driver to fetch query results in batches of 10000 rows.
			jdbcTemplate.setFetchSize(10000);

			// The fixed Random(0) seed makes the map init's random choices repeat from run to run.
			mapInit = new MapWithGTFSOSMMappingInit(new Random(0),
					SRIDDeterminerFactory.createSRIDDeterminerForSuperHub(), jdbcTemplate,
					AMapInit.AttractorLoadingType.OSM_ONLY_RESIDENTIAL);

			mapInitModule = mapInit;

			// Changes the GTFS tables before the public transport init is constructed with the
			// same template, so it is given the modified data.
			modifyGTFS.modifyGTFS(jdbcTemplate);

			publicTransportBasedOnGTFSInit = new NewPublicTransportBasedOnGTFSInit(
					new GTFSOSMMappingStationDeterminerFactory(), elineId,
					SHPTGTFSInitMapperSettings.createSetting(), jdbcTemplate);

			// Maps each public transport type to the graph its vehicles travel on; only these
			// three types get between-station paths.
			Map<PublicTransportType, GraphType> selectedPublicTransportTypes = new HashMap<>();

			selectedPublicTransportTypes.put(EPublicTransportType.METRO, EGraphType.METROWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.TRAM, EGraphType.TRAMWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.BUS, EGraphType.BUSWAY);

			betweenStationPathModuleFactory = new BetweenStationPathModuleFactory(
					selectedPublicTransportTypes);

			// Duration.standardDays(7).getMillis() gives 7 × 86,400,000 = 604,800,000 ms.
			wp5GraphDataInitImpl = new WP5GraphDataInitImpl(new File(experiment,
                    "data/citydatamodel.osm"),
					jdbcTemplate, Duration.standardDays(7).getMillis(),
					new WP5GraphDataInitImpl.TimeDependentGraphBuilderUsingKdTreeImpl());

		}

		// Held as interfaces so the switch can swap in serializing or deserializing wrappers.
		WP5GraphDataInit graphDataInit = wp5GraphDataInitImpl;
		InitModuleFactory publicTransportInit = publicTransportBasedOnGTFSInit;
		InitModuleFactory betweenStationPathInit = betweenStationPathModuleFactory;

		// File drops the trailing separator, so "ser" + "/" names the same folder as "ser".
		File pathToFolderWithSerializationData = new File(serializationFolder + File.separator);

		// SERIALIZATION wraps the database-backed initializers so their results are written to the
		// folder; DESERIALIZATION replaces them with readers of that folder. NORMAL keeps the
		// direct initializers.
		switch (procedure) {
		// Each wrapper receives the direct initializer built above plus the folder, so these
		// objects must be non-null, which holds because SERIALIZATION also ran the database block.
		case SERIALIZATION:

			SerializationMapInit serializationMapInit = new SerializationMapInit(mapInit,
					pathToFolderWithSerializationData);

			mapInitModule = serializationMapInit;

			publicTransportInit = new SerializationPublicTransportBasedOnGTFSInit(
					publicTransportBasedOnGTFSInit, pathToFolderWithSerializationData);
			betweenStationPathInit = new SerializationBetweenStationPathModuleFactory(
					betweenStationPathModuleFactory, pathToFolderWithSerializationData);
			// graphs
			graphDataInit = new SerializationWP5GraphDataInit(wp5GraphDataInitImpl,
					pathToFolderWithSerializationData);
			break;

		// Readers need only the folder; the data written by an earlier SERIALIZATION run must be
		// present there.
		case DESERIALIZATION:
			DeserializationMapInit deserializationMapInit = new DeserializationMapInit(pathToFolderWithSerializationData);

			mapInitModule = deserializationMapInit;

			publicTransportInit = new DeserializationPublicTransportBasedOnGTFSInit(
					pathToFolderWithSerializationData);
			betweenStationPathInit = new DeserializationBetweenStationPathModuleFactory(
					pathToFolderWithSerializationData);
			// graphs
			graphDataInit = new DeserializationWP5GraphDataInit(pathToFolderWithSerializationData);
			break;

		default:
			break;
		}

		// The same object is later cast to MapInitFactory, so every map init used here must
		// implement both types.
		creator.addInitModulFactory((InitModuleFactory) mapInitModule);
		creator.addInitModulFactory(new VehicleDataModelModulFactory(new File(experiment,
                "data/vehicledatamodel.xml")));
		creator.addInitModulFactory(publicTransportInit);
		creator.addInitModulFactory(betweenStationPathInit);

		// Duration.standardHours(6).getMillis() gives 21,600,000 ms.
		WP5PlannerInit wp5PlannerInit = new WP5PlannerInit(graphDataInit,
				Duration.standardHours(6).getMillis(), true);

		creator.addInitModulFactory(wp5PlannerInit);
		// Registered both as an init module and as a listener, so it is notified when the
		// simulation finishes.
		creator.addSimulationFinishedListener(wp5PlannerInit);

		creator.addInitModulFactory(new SchedulerInitModule(scenario));
		creator.addInitModulFactory(new DataExportInitModule(scenario));
		// Each public transport driver initializer groups drivers by GTFS route id.
		creator.addAgentInit(new MetroPTDriverInit(
				EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new TramPTDriverInit(
				EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new BusPTDriverInit(
				EGroupIdForPTDriver.ROUTE_ID));



		// Brno-specific init modules and the population generator need the database, so they only
		// run when it is used.
		if (procedure == InitProcedure.NORMAL || procedure == InitProcedure.SERIALIZATION) {
			String jdbcUrl = scenario.getStringValueFromConfig("jdbcURL");

			creator.addInitModulFactory(new BrnoInitModule(jdbcUrl, scenario
					.getStringValueFromConfig("jdbcUser"), scenario
					.getStringValueFromConfig("jdbcPassword"), usingPTInPercetage,
					usingCarInPercetage, experiment.getAbsolutePath()));
			creator.addInitModulFactory(new BrnoPostInitModule());

			creator.addInitFactory(new BrnoPopulationGenerator());

		}

		// Adds writers that store attractors and population in the serialization folder.
		if (procedure == InitProcedure.SERIALIZATION) {

			// attractors
			creator.addInitFactory(new SerializationAttractors(
					pathToFolderWithSerializationData));
			// population
			creator.addInitFactory(new SerializationPopulation(
					pathToFolderWithSerializationData));

		}

		// Restores attractors as an init module and the population as an init factory, applying
		// the same PT and car shares the generator would get.
		if (procedure == InitProcedure.DESERIALIZATION) {
			// attractors
			creator.addInitModulFactory(new DeserializationAttractors(
					pathToFolderWithSerializationData));
			// population
			creator.addInitFactory(new DeserializationPopulation(
					pathToFolderWithSerializationData, usingPTInPercetage,
					usingCarInPercetage));

		}

		creator.addInitModulFactory(new CitizenAgentInitModule());

		// Number of threads for the executor service; like the planner, the executor init also
		// listens for the simulation end.
		int cores = scenario.getIntegerValueFromConfig("cores");

		ExecutorServiceInit executorServiceInit = ExecutorServiceInit.createExecutorServiceInit(cores);

		creator.addInitModulFactory(executorServiceInit);
		creator.addSimulationFinishedListener(executorServiceInit);

		creator.addAgentInit(SmarterCitizenPopulationInit
				.newInstanceOfAlbatrossCitizenPopulationWithConcurrencyScheduler(scenario, 10L));

		// Citizens use a different size argument from every vehicle type.
		creator.addEntityStyleVis(VehicleType.CAR, Color.YELLOW, 8);
		creator.addEntityStyleVis(ECitzen.CITIZEN, Color.GREEN, 6);
		creator.addEntityStyleVis(VehicleType.METRO, Color.WHITE, 8);
		creator.addEntityStyleVis(VehicleType.BUS, Color.BLUE, 8);
		creator.addEntityStyleVis(VehicleType.TRAM, Color.RED, 8);

		// Starts the run with the map init chosen above and the scenario seed; the steps below run
		// after it returns.
		creator.startSimulation((MapInitFactory) mapInitModule, seed);

		// Builds the XML report from data the LogAnalyser collected during the run.
		analyzerProcessorInit.getReportBuilder().builtSimulationReport();

		if (dbLog) {
			databaseLogHandler.simulationFinished();
		}

		TravelActivitySearchFacade.logStats();
		
		// End Time
		long stopTime = System.currentTimeMillis();
		// Duration
		long elapsedTime = stopTime - startTime;

		// For example an elapsed time of 125,500 ms prints as 125.5s after the readable form.
		System.out.println("BrnoWithSmarterAgentsDemo FINISHED, TOTAL RUNNING TIME: "
				+ TimeConverter.makeReadableTimeInDayRange(elapsedTime) + "    "
				+ (elapsedTime / 1000.0) + "s");
		

	}

	/**
	 * Default GTFS hook with an empty body, so NORMAL runs leave the database untouched.
	 */
	private static class ModifyGTFS {

		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {

		}

	}

	/**
	 * Deletes tram trips and their data from the GTFS schema; route_type 0 means tram in the GTFS
	 * standard.
	 */
	private static class RemoveTramGTFS extends ModifyGTFS {

		@Override
		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
			//Remove all trams from database

			for (Row row : jdbcTemplate.queryForRows(
					"SELECT trip_id,route_id FROM gtfs.gtfs_trips WHERE route_id IN (SELECT route_id FROM gtfs.gtfs_routes WHERE route_type = 0)")) {

				// For each tram trip row: its trip, its route and its stop times are deleted. A
				// route with several trips is deleted on the first row, and later deletes of that
				// route affect no rows.
				jdbcTemplate.update("DELETE FROM gtfs.gtfs_trips WHERE trip_id = ?", row.getRowItem("trip_id"));
				jdbcTemplate.update("DELETE FROM gtfs.gtfs_routes WHERE route_id = ?", row.getRowItem("route_id"));
				jdbcTemplate.update("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = ?", row.getRowItem("trip_id"));



			}
		}
	}

	/**
	 * Connects to a PostGIS database with fixed settings and the given schema name, and wraps the
	 * schema in a DatabaseLogHandler.
	 */
	private static DatabaseLogHandler createDatabaseLogHandler(String schemaName)
			throws ClassNotFoundException, SQLException {
		DatabaseConnectionSettings databaseConnectionSettings = new DatabaseConnectionSettings(
				"localhost", 5432, "opengeo", "opengeo", "integration_test", schemaName);
		PostgisSchema schema = PostgisSchemaFactory.createSchemaAndConnect(
				databaseConnectionSettings, true);
		return new DatabaseLogHandler(schema, 10000);
	}
}
