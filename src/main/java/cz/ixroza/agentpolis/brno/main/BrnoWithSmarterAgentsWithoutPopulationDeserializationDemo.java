/*
 * Configures and runs one Brno simulation for the experiment folder experiments/exp-5, using a
 * scenario file and a config file read from its config subfolder. The scenario picks one of three
 * ways to obtain the map, public-transport, between-station path and planner graph data: build it
 * from a JDBC database, build it and also write it to a serialization folder, or read it back from
 * that folder without querying the database. Every init module, agent init, logger and vehicle
 * style is registered on a single SimulationCreator before startSimulation is called. The XML
 * report is built only after that call returns. A nested hook can delete tram routes from the GTFS
 * tables before the transit data is built.
 */
package cz.ixroza.agentpolis.brno.main;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import cz.ixroza.agentpolis.brno.BrnoInitModule;
import cz.ixroza.agentpolis.brno.BrnoPostInitModule;
import cz.ixroza.agentpolis.brno.populationgenerator.BrnoPopulationGenerator;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init.SmarterCitizenAgentFactoryImpl;
import cz.ixroza.agentpolis.mobilitymodel.citizen.agent.init.SmarterCitizenAgentWithHouseholdsInit;
import cz.ixroza.agentpolis.mobilitymodel.init.modul.CitizenAgentInitModule;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBException;

import org.joda.time.Duration;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class BrnoWithSmarterAgentsWithoutPopulationDeserializationDemo {

	/**
	 * Chooses where map, transit, between-station path and planner graph data come from: read from
	 * serializationFolder, built from the database and written there, or built from the database
	 * without saving.
	 */
	private static enum InitProcedure {
		DESERIALIZATION,
		SERIALIZATION,
		NORMAL
	}

	public static void main(String[] args) throws ConfigReaderException, JAXBException, JsonGenerationException,
			JsonMappingException, IOException {

		// Relative paths such as config/scenario.groovy and data/citydatamodel.osm are resolved
		// against this folder. The folder itself is also passed to the SimulationCreator, and its
		// absolute path goes to BrnoInitModule.
		File experiment = new File("experiments/exp-5");

		File scenarioFile = new File(experiment, "config/scenario.groovy");
		ConfigReader scenario = ConfigReader.initConfigReader(scenarioFile.toURL());
		ConfigReader config = ConfigReader.initConfigReader(new File(experiment, "config/config.groovy").toURL());

		scenario.getBooleanValueFromConfig("turnOnPriceModeChoice");
		scenario.getIntegerValueFromConfig("totalNumOfpupulation");

		// Both shares are passed unchanged to BrnoInitModule further down.
		final double usingPTInPercetage = scenario.getDoubleValueFromConfig("usingPTInPercetage");
		final double usingCarInPercetage = scenario.getDoubleValueFromConfig("usingCarInPercetage");
		// The base ModifyGTFS does nothing. Setting modifyGTFS to true swaps in the hook that
		// deletes tram routes, trips and stop times.
		ModifyGTFS modifyGTFS = new ModifyGTFS();
		if (scenario.getBooleanValueFromConfig("modifyGTFS")) {
			modifyGTFS = new RemoveTramGTFS();
		}
		final String resultOutputFileString = scenario.getStringValueFromConfig("resultOutputFileString");

		// In Spring's SingleConnectionDataSource the final true suppresses close calls on the
		// shared connection. This keeps the single connection open for every statement the JDBC
		// template runs.
		final SingleConnectionDataSource singleConnectionDataSource = new SingleConnectionDataSource(
				scenario.getStringValueFromConfig("jdbcDriver"),
				scenario.getStringValueFromConfig("jdbcURL"),
				scenario.getStringValueFromConfig("jdbcUser"),
				scenario.getStringValueFromConfig("jdbcPassword"),
				true);

		// Any value other than the three recognised strings keeps DESERIALIZATION.
		InitProcedure procedure = InitProcedure.DESERIALIZATION;
		switch (scenario.getStringValueFromConfig("serialization")) {
			case "DESERIALIZATION" :
				procedure = InitProcedure.DESERIALIZATION;
				break;
			case "SERIALIZATION" :
				procedure = InitProcedure.SERIALIZATION;
				break;
			case "NORMAL" :
				procedure = InitProcedure.NORMAL;
				break;
			default :
				break;
		}
		String serializationFolder = scenario.getStringValueFromConfig("serializationFolder");

		// The same analyser is registered as a logger and is also handed to AnalyserProcessorInit,
		// whose report builder writes the final report at the end of main.
		LogAnalyser logAnalyser = new LogAnalyser(new HashMap<>());

		SimulationCreator creator = new SimulationCreator(new ModelEnvironmentFactory(
				new InfinityDelayingSegmentCapacityDeterminer()), experiment, 0, config);

		creator.addLogger(logAnalyser);

		VehicleLogSubscriber vehicleEventProcessor = new VehicleLogSubscriber();

		creator.addLogger(vehicleEventProcessor);

		scenario.getStringValueFromConfig("pathToGTFSRoutes");
		scenario.getStringValueFromConfig("pathToGTFSTrips");

		String pathToGTFSStopTimes = scenario.getStringValueFromConfig("pathToGTFSStopTimes");
		// The stop-times file is opened here, before any init branch runs. A missing path
		// therefore fails main with an IOException whichever procedure is chosen.
		creator.addInitModulFactory(new StationCapacityModelModulFactory(new FileInputStream(pathToGTFSStopTimes)));

		// The report covers simulationDurationInMilisec from config.groovy, and
		// ReportBuilder.OutputFormat.XML selects XML output.
		AnalyserProcessorInit analyzerProcessorInit = new AnalyserProcessorInit(resultOutputFileString,
				config.getLongValueFromConfig("simulationDurationInMilisec"), logAnalyser,
				ReportBuilder.OutputFormat.XML, null);
		creator.addInitFactory(analyzerProcessorInit);

		creator.addInitModulFactory(new InfiniteParkingSpaceModelFactory());

		LineIdCreater.ELineId elineId = LineIdCreater.ELineId.WITH_TRIP_ID;

		// These stay null under DESERIALIZATION, where the switch below replaces every one of them
		// that is later used.
		MapInitFactory mapInitFactory = null;
		InitModuleFactory mapInitModule = null;
		MapWithGTFSOSMMappingInit init = null;
		NewPublicTransportBasedOnGTFSInit publicTransportBasedOnGTFSInit = null;
		BetweenStationPathModuleFactory betweenStationPathModuleFactory = null;
		WP5GraphDataInitImpl wp5GraphDataInitImpl = null;
		// The database is used only on these two paths. DESERIALIZATION never touches the JDBC
		// connection or the GTFS tables.
		if (procedure == InitProcedure.NORMAL || procedure == InitProcedure.SERIALIZATION) {
			ExtendedJdbcTemplate jdbcTemplate = new ExtendedJdbcTemplate(singleConnectionDataSource);
			// This is a JDBC hint that rows are fetched from the database in batches of 10000 per
			// round trip.
			jdbcTemplate.setFetchSize(10000);
			// The fixed seed 0 makes the draws from this generator repeat identically on every
			// run. One object serves as both the map init factory and the map init module.
			init = new MapWithGTFSOSMMappingInit(new Random(0),
					SRIDDeterminerFactory.createSRIDDeterminerForSuperHub(),
					jdbcTemplate,
					AMapInit.AttractorLoadingType.OSM_ONLY_RESIDENTIAL);
			mapInitFactory = init;
			mapInitModule = init;

			// The GTFS hook runs before the public-transport init is built on the same template.
			// Because it sits inside this branch, tram deletion happens only for NORMAL and
			// SERIALIZATION.
			modifyGTFS.modifyGTFS(jdbcTemplate);
			publicTransportBasedOnGTFSInit = new NewPublicTransportBasedOnGTFSInit(
					new GTFSOSMMappingStationDeterminerFactory(), elineId, SHPTGTFSInitMapperSettings.createSetting(),
					jdbcTemplate);

			// Metro, tram and bus are each paired with their own network graph type. A
			// public-transport type left out of this map is not given to the path factory.
			Map<PublicTransportType, GraphType> selectedPublicTransportTypes = new HashMap<PublicTransportType, GraphType>();
			selectedPublicTransportTypes.put(EPublicTransportType.METRO, EGraphType.METROWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.TRAM, EGraphType.TRAMWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.BUS, EGraphType.BUSWAY);
			betweenStationPathModuleFactory = new BetweenStationPathModuleFactory(selectedPublicTransportTypes);

			// Duration.standardDays(3).getMillis() passes 3 × 24 × 3,600,000 = 259,200,000 ms to
			// the graph data init.
			wp5GraphDataInitImpl = new WP5GraphDataInitImpl(
					new File(experiment, "data/citydatamodel.osm"),
					jdbcTemplate,
					Duration.standardDays(3).getMillis(),
					new WP5GraphDataInitImpl.TimeDependentGraphBuilderUsingKdTreeImpl());

		}
		// These defaults are what NORMAL uses. The other two branches overwrite them.
		WP5GraphDataInit graphDataInit = wp5GraphDataInitImpl;
		InitModuleFactory publicTransportInit = publicTransportBasedOnGTFSInit;
		InitModuleFactory betweenStationPathInit = betweenStationPathModuleFactory;
		File pathToFolderWithSerializationData = new File(serializationFolder + File.separator);
		switch (procedure) {
			case NORMAL :
				break;
			// Each serializing wrapper receives the freshly built object plus the folder.
			case SERIALIZATION : {
				SerializationMapInit serializationMapInit = new SerializationMapInit(init,
						pathToFolderWithSerializationData);
				mapInitFactory = serializationMapInit;
				mapInitModule = serializationMapInit;
				publicTransportInit = new SerializationPublicTransportBasedOnGTFSInit(publicTransportBasedOnGTFSInit,
						pathToFolderWithSerializationData);
				betweenStationPathInit = new SerializationBetweenStationPathModuleFactory(
						betweenStationPathModuleFactory, pathToFolderWithSerializationData);
				graphDataInit = new SerializationWP5GraphDataInit(wp5GraphDataInitImpl,
						pathToFolderWithSerializationData);
				break;
			}
			// The deserializing variants get only the folder, because nothing was built from the
			// database on this path.
			case DESERIALIZATION : {
				DeserializationMapInit deserializationMapInit = new DeserializationMapInit(
						pathToFolderWithSerializationData);
				mapInitFactory = deserializationMapInit;
				mapInitModule = deserializationMapInit;
				publicTransportInit = new DeserializationPublicTransportBasedOnGTFSInit(
						pathToFolderWithSerializationData);
				betweenStationPathInit = new DeserializationBetweenStationPathModuleFactory(
						pathToFolderWithSerializationData);
				graphDataInit = new DeserializationWP5GraphDataInit(
						pathToFolderWithSerializationData);
				break;
			}
		}
		// In every branch, mapInitModule and mapInitFactory refer to the same object. It is
		// registered here as a module and later passed to startSimulation.
		creator.addInitModulFactory(mapInitModule);
		creator.addInitModulFactory(new VehicleDataModelModulFactory(new File(experiment, "data/vehicledatamodel.xml")));

		creator.addInitModulFactory(publicTransportInit);
		creator.addInitModulFactory(betweenStationPathInit);

		// Duration.standardHours(6).getMillis() passes 6 × 3,600,000 = 21,600,000 ms. The planner
		// init is registered both as a module and as a simulation-finished listener.
		WP5PlannerInit wp5PlannerInit = new WP5PlannerInit(graphDataInit,
				Duration.standardHours(6).getMillis(), true);
		creator.addInitModulFactory(wp5PlannerInit);
		creator.addSimulationFinishedListener(wp5PlannerInit);

		// Metro, tram and bus driver inits all group drivers by GTFS route id.
		creator.addAgentInit(new MetroPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new TramPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new BusPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));


		creator.addInitModulFactory(new BrnoInitModule(
			"jmk_prototype",
			usingPTInPercetage,
			usingCarInPercetage,
			experiment.getAbsolutePath()
		));
		creator.addInitModulFactory(new BrnoPostInitModule());

		creator.addInitFactory(new BrnoPopulationGenerator());

		creator.addInitModulFactory(new CitizenAgentInitModule());


		// The citizen agent init receives the scenario config reader itself, not values copied out
		// of it.
		creator.addAgentInit(new SmarterCitizenAgentWithHouseholdsInit(new SmarterCitizenAgentFactoryImpl(), scenario));

		// Each call gives an entity type a color and a size in the visualisation: 8 for vehicles
		// and 6 for citizens.
		creator.addEntityStyleVis(VehicleType.CAR, Color.YELLOW, 8);
		creator.addEntityStyleVis(ECitzen.CITIZEN, Color.GREEN, 6);

		creator.addEntityStyleVis(VehicleType.METRO, Color.WHITE, 8);
		creator.addEntityStyleVis(VehicleType.BUS, Color.BLUE, 8);
		creator.addEntityStyleVis(VehicleType.TRAM, Color.RED, 8);

		// The report below is built only after this call returns.
		creator.startSimulation(mapInitFactory);

		analyzerProcessorInit.getReportBuilder().builtSimulationReport();

	}

	/**
	 * This is the default GTFS hook, and it leaves the database unchanged.
	 */
	private static class ModifyGTFS {

		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {

		}

	}

	private static class RemoveTramGTFS extends ModifyGTFS {

		private RemoveTramGTFS() {
		}

		@Override
		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
			// In the GTFS standard, route_type 0 marks tram, streetcar or light-rail routes. The
			// subquery selects the ids of those routes, and the outer query lists every trip that
			// belongs to them.
			List<Row> rows = jdbcTemplate.queryForRows(
					"SELECT trip_id,route_id FROM gtfs.gtfs_trips WHERE route_id IN (SELECT route_id FROM gtfs.gtfs_routes WHERE route_type = 0)");
			// For each tram trip, its trip row, its route row and its stop times are deleted. A
			// route with several trips is deleted again on later rows, and those repeat deletes
			// affect zero rows.
			for (Row row : rows) {
				jdbcTemplate
						.update("DELETE FROM gtfs.gtfs_trips WHERE trip_id = ?",
								row.getRowItem("trip_id"));
				jdbcTemplate
						.update("DELETE FROM gtfs.gtfs_routes WHERE route_id = ?",
								row.getRowItem("route_id"));
				jdbcTemplate
						.update("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = ?",
								row.getRowItem("trip_id"));
			}
		}

	}

}
