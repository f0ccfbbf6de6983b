/*
 * Configures and runs one agent-based transport simulation from a fixed experiment folder. main
 * picks the scenario parameters. It then registers the map, GTFS public transport, between-station
 * paths, journey planner, population, drivers and vehicle styles as factories on a
 * SimulationCreator. It starts the run and afterwards writes the report and finishes the database
 * log. A fixed InitProcedure decides whether the expensive inputs are computed from the OSM and
 * GTFS data, computed and also written to the serialization folder, or read back from that folder.
 * ModifyGTFS is a hook applied to the imported GTFS tables, and RemoveTramGTFS deletes tram lines
 * for scenario 2.
 */
package cz.ixroza.agentpolis.brno.main;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import cz.ixroza.agentpolis.brno.BrnoInitModule;
import cz.ixroza.agentpolis.brno.BrnoPostInitModule;
import cz.ixroza.agentpolis.brno.populationgenerator.BrnoPopulationGenerator;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.superhub.init.CitizenPopulationInit;
import cz.ixroza.agentpolis.mobilitymodel.init.modul.CitizenAgentInitModule;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.DeserializationPopulation;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization.SerializationPopulation;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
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
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.GTFSLoader;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.GTFSOSMMappingStationDeterminerFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.NewPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.Row;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.LineIdCreater;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.GTFSStationPositionFinder;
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
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;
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
import eu.superhub.wp4.initializator.simulator.publictransport.station.StationCapacityModelModulFactory;
import eu.superhub.wp4.model.simmodel.agent.citizen.attribute.ECitzen;
import eu.superhub.wp4.model.simodel.environment.ModelEnvironmentFactory;
import eu.superhub.wp4.simulator.analyser.LogAnalyser;
import eu.superhub.wp4.simulator.analyser.processor.init.AnalyserProcessorInit;
import eu.superhub.wp4.simulator.report.builder.ReportBuilder;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.joda.time.Duration;

/**
 * Holds only static code: main is the entry point, and the nested types and the helper method
 * serve it.
 */
public class BrnoWithPopulationDemo {



	/**
	 * Selects how the expensive init data is obtained. NORMAL computes it from the raw OSM and
	 * GTFS files, SERIALIZATION computes it and writes it under serializationFolder, and
	 * DESERIALIZATION reads what an earlier SERIALIZATION run wrote there, without importing GTFS.
	 */
	private static enum InitProcedure {

		DESERIALIZATION, SERIALIZATION, NORMAL
	}

	public static void main(String[] args) throws ConfigReaderException, JAXBException, ClassNotFoundException,
	SQLException, JsonGenerationException, JsonMappingException, IOException {
		
		// Only scenarios 1 and 2 change anything below; any other number keeps the defaults of
		// 0.80 car use and unmodified GTFS data.
		int scenarioNum = 1;//############# edit this for change the scenario ##################### 
		boolean turnOnPriceModeChoice = false;
		int totalPopulationSize = 2000;
		double usingPTInPercetage = 0.9;
		double usingCarInPercetage = 0.80;
		ModifyGTFS  modifyGTFS = new ModifyGTFS();
		
		// Scenario 1 lowers the car share from 0.80 to 0.05 while the PT share stays 0.9; scenario
		// 2 keeps both shares and swaps in the tram-removing GTFS hook.
		switch (scenarioNum) {
		case 1:
			usingCarInPercetage = 0.05;
			break;
				
		case 2:
			modifyGTFS = new RemoveTramGTFS();
			break;
		}
		
		File experiment = new File("experiments/exp-5m2");		//load jmk_prototype_m2
		
		String jmkPrototypeDBName = "jmk_prototype_m2";
		
		File scenarioFile = new File(experiment, "config/scenario.groovy");
		// scenario.groovy supplies data paths such as pathToGTFSStopTimes and serializationFolder,
		// while config.groovy supplies settings such as simulationDurationInMilisec.
		ConfigReader scenario = ConfigReader.initConfigReader(scenarioFile.toURL());

		ConfigReader config = ConfigReader.initConfigReader(new File(experiment, "config/config.groovy").toURL());

		// Fixed to SERIALIZATION, so each run imports GTFS again and writes into
		// serializationFolder; switching to DESERIALIZATION requires the files from such a run to
		// be present in that folder.
		InitProcedure procedure = InitProcedure.SERIALIZATION;

		LogAnalyser logAnalyser = new LogAnalyser(new HashMap<>());

		// Every factory, logger, agent init and style below is registered on this one creator
		// before startSimulation is called.
		SimulationCreator creator = new SimulationCreator(new ModelEnvironmentFactory(
				new InfinityDelayingSegmentCapacityDeterminer()), experiment, 0, config);

		creator.addLogger(logAnalyser);

		// Stays null when dbLog is false; the call after the simulation is guarded by the same
		// flag.
		DatabaseLogHandler databaseLogHandler = null;
		boolean dbLog = true;
		if (dbLog) {
			databaseLogHandler = createDatabaseLogHandler("brno_m2");
			creator.addLogger(databaseLogHandler);
		}

		VehicleLogSubscriber vehicleEventProcessor = new VehicleLogSubscriber();
		creator.addLogger(vehicleEventProcessor);

		scenario.getStringValueFromConfig("pathToGTFSRoutes");
		scenario.getStringValueFromConfig("pathToGTFSTrips");
		String pathToGTFSStopTimes = scenario.getStringValueFromConfig("pathToGTFSStopTimes");
		// The stop-times path comes from the scenario config; the stream is opened here and handed
		// to the station capacity factory.
		creator.addInitModulFactory(new StationCapacityModelModulFactory(new FileInputStream(pathToGTFSStopTimes)));
		
		
		// Receives the current time in milliseconds as text, the configured simulation length and
		// XML output; the same object's report builder writes the report after the run.
		AnalyserProcessorInit analyzerProcessorInit = new AnalyserProcessorInit(String.valueOf(System
				.currentTimeMillis()), config.getLongValueFromConfig("simulationDurationInMilisec"), logAnalyser,
				ReportBuilder.OutputFormat.XML, null);
		creator.addInitFactory(analyzerProcessorInit);

		creator.addInitModulFactory(new InfiniteParkingSpaceModelFactory());

		// Passed to the public-transport init so that line ids are built with the trip id.
		LineIdCreater.ELineId elineId = LineIdCreater.ELineId.WITH_TRIP_ID;
		String serializationFolder = scenario.getStringValueFromConfig("serializationFolder");

		/*
		 * Code for serialization GTFSStationPositionDTO.
		 */
		GTFSStationPositionDTO gtfsStationPositionDTO = null;
		// Station positions are needed in every mode; SERIALIZATION writes them to
		// GTFSStationPositionDTO.ser so that a DESERIALIZATION run can skip parsing
		// citydatamodel.osm.
		switch (procedure) {

		case SERIALIZATION:
			gtfsStationPositionDTO = GTFSStationPositionFinder.createStationDeterminer(new File(experiment,
					"data/citydatamodel.osm"));
			ExtendIOUtils.writeObject(new File(serializationFolder + "/GTFSStationPositionDTO.ser"),
					gtfsStationPositionDTO);
			break;
		case DESERIALIZATION:
			// Reads the same file name that the SERIALIZATION branch writes; if the file is
			// missing, FileInputStream throws FileNotFoundException, which main lets through as an
			// IOException.
			gtfsStationPositionDTO = (GTFSStationPositionDTO) ExtendIOUtils.readObject(new FileInputStream(
					new File(serializationFolder + "/GTFSStationPositionDTO.ser")));
			break;
		case NORMAL:
			gtfsStationPositionDTO = GTFSStationPositionFinder.createStationDeterminer(new File(experiment,
					"data/citydatamodel.osm"));
			break;
		}
		/*
		 * End code for serialization GTFSStationPositionDTO.
		 */
		Map<String, Long> stationByGTFSAndTheirPositionByOSMId = gtfsStationPositionDTO.resultGtfsAndStopPositions;

		MapInitFactory mapInit = null;
		InitModuleFactory mapInitModule = null;
		MapWithGTFSOSMMappingInit init = null;
		ExtendedJdbcTemplate jdbcTemplate = null;
		NewPublicTransportBasedOnGTFSInit publicTransportBasedOnGTFSInit = null;
		BetweenStationPathModuleFactory betweenStationPathModuleFactory = null;
		WP5GraphDataInitImpl wp5GraphDataInitImpl = null;

		// Only these two modes import GTFS. In DESERIALIZATION the template and the raw factories
		// stay null, and the switch below replaces everything that would use them.
		if (procedure == InitProcedure.NORMAL || procedure == InitProcedure.SERIALIZATION) {

			GTFSLoader gtfsLoader = new GTFSLoader();
			// importGTFS receives the current time in milliseconds as text together with the GTFS
			// zip; its result backs the one template shared by the map, public-transport and
			// planner factories.
			jdbcTemplate = new ExtendedJdbcTemplate(gtfsLoader.importGTFS(String.valueOf(System.currentTimeMillis()),
					new File(experiment, "data/GTFS/gtfs.zip")));

			// Asks the JDBC driver to fetch result rows in batches of 10000, which limits round
			// trips on large GTFS tables.
			jdbcTemplate.setFetchSize(10000);
			
			// The Random seeded with 0 makes repeated runs draw the same sequence of values.
			init = new MapWithGTFSOSMMappingInit(new Random(0), SRIDDeterminerFactory.createSRIDDeterminerForSuperHub(),
					jdbcTemplate, AMapInit.AttractorLoadingType.OSM_ONLY_RESIDENTIAL);

			// The same object serves as the map factory given to startSimulation and as an init
			// module.
			mapInit = init;
			mapInitModule = init;

			// Runs on the imported tables after the map init is built and before the
			// public-transport and planner factories receive the template; the base class leaves
			// the data as it is.
			modifyGTFS.modifyGTFS(jdbcTemplate);
			publicTransportBasedOnGTFSInit = new NewPublicTransportBasedOnGTFSInit(
					new GTFSOSMMappingStationDeterminerFactory(), elineId, SHPTGTFSInitMapperSettings.createSetting(),
					jdbcTemplate);

			// Each public transport type is paired with the graph its vehicles run on, so
			// between-station paths cover metro, tram and bus.
			Map<PublicTransportType, GraphType> selectedPublicTransportTypes = new HashMap<>();
			selectedPublicTransportTypes.put(EPublicTransportType.METRO, EGraphType.METROWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.TRAM, EGraphType.TRAMWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.BUS, EGraphType.BUSWAY);

			betweenStationPathModuleFactory = new BetweenStationPathModuleFactory(selectedPublicTransportTypes);

			// Duration.standardDays(3).getMillis() is 3 × 86 400 000 = 259 200 000 ms.
			wp5GraphDataInitImpl = new WP5GraphDataInitImpl(new File(experiment, "data/citydatamodel.osm"),
					jdbcTemplate, Duration.standardDays(3).getMillis(),
					new WP5GraphDataInitImpl.TimeDependentGraphBuilderFactoryImpl());
		}

		// These are the values used in NORMAL mode; the switch below replaces them in the other
		// two modes, and they are null in DESERIALIZATION until then.
		WP5GraphDataInit graphDataInit = wp5GraphDataInitImpl;
		InitModuleFactory publicTransportInit = publicTransportBasedOnGTFSInit;
		InitModuleFactory betweenStationPathInit = betweenStationPathModuleFactory;

		File pathToFolderWithSerializationData = new File(serializationFolder + File.separator);
		switch (procedure) {
		case SERIALIZATION:

			// Each serialization wrapper takes the freshly built factory and the folder, so
			// SERIALIZATION produces what DESERIALIZATION later reads from the same folder.
			SerializationMapInit serializationMapInit = new SerializationMapInit(init,
					pathToFolderWithSerializationData);
			mapInit = serializationMapInit;
			mapInitModule = serializationMapInit;

			publicTransportInit = new SerializationPublicTransportBasedOnGTFSInit(publicTransportBasedOnGTFSInit,
					pathToFolderWithSerializationData);
			betweenStationPathInit = new SerializationBetweenStationPathModuleFactory(
					betweenStationPathModuleFactory, pathToFolderWithSerializationData);
			graphDataInit = new SerializationWP5GraphDataInit(wp5GraphDataInitImpl,
					pathToFolderWithSerializationData);
			break;
		case DESERIALIZATION:

			// The deserialization factories take only the folder, since nothing was computed from
			// GTFS in this mode.
			DeserializationMapInit deserializationMapInit = new DeserializationMapInit(
					pathToFolderWithSerializationData);
			mapInit = deserializationMapInit;
			mapInitModule = deserializationMapInit;

			publicTransportInit = new DeserializationPublicTransportBasedOnGTFSInit(
					pathToFolderWithSerializationData);
			betweenStationPathInit = new DeserializationBetweenStationPathModuleFactory(
					pathToFolderWithSerializationData);
			graphDataInit = new DeserializationWP5GraphDataInit(pathToFolderWithSerializationData);
			break;
		}

		// mapInitModule and mapInit refer to the same object in every mode, as chosen above.
		creator.addInitModulFactory(mapInitModule);

		creator.addInitModulFactory(new VehicleDataModelModulFactory(new File(experiment, "data/vehicledatamodel.xml")));

		creator.addInitModulFactory(publicTransportInit);
		creator.addInitModulFactory(betweenStationPathInit);

		// Six hours is 6 × 3 600 000 = 21 600 000 ms; the planner init is also registered below as
		// a simulation-finished listener.
		WP5PlannerInit wp5PlannerInit = new WP5PlannerInit(graphDataInit,
				Duration.standardHours(6).getMillis(), true);

		creator.addInitModulFactory(wp5PlannerInit);
		creator.addSimulationFinishedListener(wp5PlannerInit);

		// add AgentFactory so that agent is created on simulation begin
		creator.addAgentInit(new MetroPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new TramPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new BusPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
			
		// Receives the same PT and car shares as the citizen population below, so both follow the
		// chosen scenario.
		creator.addInitModulFactory(new BrnoInitModule(jmkPrototypeDBName, usingPTInPercetage, usingCarInPercetage, experiment.getAbsolutePath()));
		
		
		
		creator.addInitModulFactory(new BrnoPostInitModule());

		// SERIALIZATION adds the generator and then the population serializer for the folder;
		// DESERIALIZATION only adds the reader for that folder; NORMAL only generates.
		switch (procedure) {
		case SERIALIZATION:

			creator.addInitFactory(new BrnoPopulationGenerator());
			creator.addInitFactory(new SerializationPopulation(pathToFolderWithSerializationData));
			break;
		case DESERIALIZATION:

			creator.addInitFactory(new DeserializationPopulation(pathToFolderWithSerializationData));
			break;
		case NORMAL:
			creator.addInitFactory(new BrnoPopulationGenerator());
			break;
		default:
			// Cannot be reached with the three current constants; it catches a constant added
			// later without a branch here.
			throw new IllegalStateException("Unknown procedure type: " + procedure);
		}

		creator.addInitModulFactory(new CitizenAgentInitModule());
		
		// Creates 2000 citizens with the scenario's PT and car shares; price-based mode choice
		// stays off because turnOnPriceModeChoice is false.
		creator.addAgentInit(new CitizenPopulationInit(totalPopulationSize, 0.5, usingPTInPercetage, usingCarInPercetage, null, turnOnPriceModeChoice));

		// Sets a visual style for each entity type: a colour and a size value.
		creator.addEntityStyleVis(VehicleType.CAR, Color.YELLOW, 8);
		creator.addEntityStyleVis(ECitzen.CITIZEN, Color.GREEN, 6);

		creator.addEntityStyleVis(VehicleType.METRO, Color.WHITE, 8);
		creator.addEntityStyleVis(VehicleType.BUS, Color.BLUE, 8);
		creator.addEntityStyleVis(VehicleType.TRAM, Color.RED, 8);

		// mapInit is the map factory chosen for the current mode; the report and the database log
		// below run only after this call returns.
		creator.startSimulation(mapInit);

		analyzerProcessorInit.getReportBuilder().builtSimulationReport();

		// databaseLogHandler is non-null here because it was created under the same flag.
		if (dbLog) {
			databaseLogHandler.simulationFinished();
		}

	}

	/**
	 * Default GTFS hook that leaves the imported tables untouched; scenario 2 replaces it with a
	 * subclass.
	 */
	private static class ModifyGTFS {

		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
		}
	}

	/**
	 * Removes every trip of a GTFS route_type 0 (tram) route, together with its route and stop
	 * times, before the public-transport factory is built from the tables.
	 */
	private static class RemoveTramGTFS extends ModifyGTFS{
		private static final Logger LOGGER = Logger.getLogger(RemoveTramGTFS.class);

		@Override
		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
			// trips and routes of tram lines (route_type 0)
			for (Row row: jdbcTemplate.queryForRows("SELECT trip_id,route_id FROM gtfs.gtfs_trips WHERE route_id IN (SELECT route_id FROM gtfs.gtfs_routes WHERE route_type = 0)")) {
				// A route with several trips is deleted on its first trip, and later DELETEs for
				// it match no rows. Values are escaped first, so a trip id a'b appears as 'a''b'
				// in the statement.
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_trips WHERE trip_id = '%s'", quoteLiteral(row.getRowItem("trip_id"))));
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_routes WHERE route_id = '%s'", quoteLiteral(row.getRowItem("route_id"))));
				// Stop times are removed by the same trip id, so no stop time is left pointing at
				// a deleted trip.
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = '%s'", quoteLiteral(row.getRowItem("trip_id"))));
			}
		}

		// escapes single quotes so the value can be embedded in a SQL string literal
		private static String quoteLiteral(Object value) {
			// For example, a'b becomes a''b; a null value becomes the text null, because
			// String.valueOf is used.
			return String.valueOf(value).replace("'", "''");
		}
	}

	/**
	 * Builds connection settings for localhost port 5432 with the given schema name (main passes
	 * brno_m2) and hands them to PostgisSchemaFactory; the returned handler wraps the resulting
	 * schema.
	 */
	private static DatabaseLogHandler createDatabaseLogHandler(String schemaName) throws ClassNotFoundException,
	SQLException {
		DatabaseConnectionSettings databaseConnectionSettings = new DatabaseConnectionSettings("localhost", 5432,
				"opengeo", "<db-password>", "integration_test", schemaName);

		PostgisSchema schema = PostgisSchemaFactory.createSchemaAndConnect(databaseConnectionSettings, true);
		return new DatabaseLogHandler(schema, 10000);
	}
}
