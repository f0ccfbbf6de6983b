/*
 * Builds and runs one Brno traffic simulation from the experiment folder's two Groovy configs. The
 * map, GTFS public transport, between-station paths and planner graph data are either built from
 * the database (NORMAL), built and also written to a folder (SERIALIZATION), or read back from
 * that folder (DESERIALIZATION). main reads the settings, picks one of these procedures and
 * registers the chosen inits on a SimulationCreator. It then adds the remaining modules, drivers,
 * population, citizen agents and visual styles, runs the simulation and finally writes the
 * analyser's report. Before building from the database, a nested helper can delete tram trips from
 * the GTFS tables.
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
import java.util.Map;
import java.util.Random;

import javax.xml.bind.JAXBException;

import org.joda.time.Duration;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Runnable entry point only: all state lives in local variables of main.
 */
public class BrnoWithSmarterAgentsWithHouseholdsWithoutPopulationDeserializationDemo {

	/**
	 * Selects where the map, public transport, between-station path and planner graph inputs come
	 * from.
	 */
	private static enum InitProcedure {
		DESERIALIZATION,SERIALIZATION,NORMAL
	}
	
	/**
	 * Registration on the creator happens in the order below, and nothing runs until
	 * startSimulation. The report is built only after that call returns, so a failing simulation
	 * produces no report.
	 */
	public static void main(String[] args) throws ConfigReaderException, JAXBException, JsonGenerationException, JsonMappingException, IOException {

		// Relative to the working directory; every config and data path below except the GTFS
		// stop-times file and the serialization folder is resolved against this folder.
		File experiment = new File("experiments/exp-5");
		
		File scenarioFile = new File(experiment,"config/scenario.groovy");
		ConfigReader scenario = ConfigReader.initConfigReader(scenarioFile.toURL());
		ConfigReader config = ConfigReader.initConfigReader(new File(experiment,"config/config.groovy").toURL());
		
		boolean turnOnPriceModeChoice = scenario.getBooleanValueFromConfig("turnOnPriceModeChoice");
		
		int totalNumOfpupulation = scenario.getIntegerValueFromConfig("totalNumOfpupulation");
		
		// Both shares are only forwarded to BrnoInitModule further down.
		double usingPTInPercetage = scenario.getDoubleValueFromConfig("usingPTInPercetage");
		double usingCarInPercetage = scenario.getDoubleValueFromConfig("usingCarInPercetage");
		
		ModifyGTFS modifyGTFS;
		// The chosen modifier is applied only when data comes from the database, so under
		// DESERIALIZATION this flag has no effect; the folder holds whatever was built when it was
		// written.
		boolean extraModifyGTFS = scenario.getBooleanValueFromConfig("modifyGTFS");
		if(extraModifyGTFS) {
			modifyGTFS = new RemoveTramGTFS(); 
		} else {
			modifyGTFS = new ModifyGTFS();
		}
		
		String resultOutputFileString = scenario.getStringValueFromConfig("resultOutputFileString");
		
		// The final true is Spring's suppressClose, so the one physical connection is kept open
		// and reused by every template call instead of being closed after each use.
		SingleConnectionDataSource singleConnectionDataSource =
				new SingleConnectionDataSource(scenario.getStringValueFromConfig("jdbcDriver"), scenario.getStringValueFromConfig("jdbcURL"),
						scenario.getStringValueFromConfig("jdbcUser"), scenario.getStringValueFromConfig("jdbcPassword"), true );
		
		// Any "serialization" value other than "SERIALIZATION" or "NORMAL" leaves the procedure at
		// DESERIALIZATION.
		InitProcedure procedure = InitProcedure.DESERIALIZATION;
		switch (scenario.getStringValueFromConfig("serialization")) {
			case "DESERIALIZATION": procedure = InitProcedure.DESERIALIZATION;
				break;
			case "SERIALIZATION": procedure = InitProcedure.SERIALIZATION;
				break;
			case "NORMAL": procedure = InitProcedure.NORMAL;
				break;
			default:
				break;
		}
		
		String serializationFolder = scenario.getStringValueFromConfig("serializationFolder");
				
		// The same analyser is both a creator logger and the input of AnalyserProcessorInit, which
		// is how the final report sees the logged events.
		LogAnalyser logAnalyser = new LogAnalyser(new HashMap<>());
		
		SimulationCreator creator = new SimulationCreator(
				new ModelEnvironmentFactory(new InfinityDelayingSegmentCapacityDeterminer()), experiment, 0, config);
		creator.addLogger(logAnalyser);
		
		
		VehicleLogSubscriber vehicleEventProcessor = new VehicleLogSubscriber();
		creator.addLogger(vehicleEventProcessor);
		
		String pathToGTFSRoutes = scenario.getStringValueFromConfig("pathToGTFSRoutes");
		
		String pathToGTFSTrips = scenario.getStringValueFromConfig("pathToGTFSTrips");
		
		String pathToGTFSStopTimes = scenario.getStringValueFromConfig("pathToGTFSStopTimes");
		// Opened under every procedure, so the stop-times file must exist even when everything
		// else is deserialized.
		creator.addInitModulFactory(new StationCapacityModelModulFactory(new FileInputStream(pathToGTFSStopTimes)));
		
		AnalyserProcessorInit analyzerProcessorInit = new AnalyserProcessorInit(resultOutputFileString,
				config.getLongValueFromConfig("simulationDurationInMilisec"), logAnalyser, ReportBuilder.OutputFormat.XML, 
				null);
		creator.addInitFactory(analyzerProcessorInit);
		
		creator.addInitModulFactory(new InfiniteParkingSpaceModelFactory());
		
		// Public transport line ids are derived with the trip id included.
		LineIdCreater.ELineId elineId = LineIdCreater.ELineId.WITH_TRIP_ID;
		
		// These five stay null under DESERIALIZATION, where nothing is built from the database.
		MapInitFactory mapInitFactory = null;
		
		InitModuleFactory mapInitModuleFactory = null;
		
		MapWithGTFSOSMMappingInit init = null;
		
		NewPublicTransportBasedOnGTFSInit publicTransportBasedOnGTFSInit = null;
		
		BetweenStationPathModuleFactory betweenStationPathModuleFactory = null;
		
		WP5GraphDataInitImpl wp5GraphDataInitImpl = null;
		
		// Only these two procedures touch the database; SERIALIZATION needs the built objects as
		// the delegates it wraps.
		if(procedure == InitProcedure.NORMAL || procedure == InitProcedure.SERIALIZATION ) {
			ExtendedJdbcTemplate jdbcTemplate = new ExtendedJdbcTemplate(singleConnectionDataSource);
			// Streams query results in batches of 10000 rows rather than the driver default.
			jdbcTemplate.setFetchSize(10000);
		
			// A fixed seed of 0 makes the random choices of the map init repeat identically on
			// every run.
			init = new MapWithGTFSOSMMappingInit(
					new Random(0), 
					SRIDDeterminerFactory.createSRIDDeterminerForSuperHub(),
					jdbcTemplate, AMapInit.AttractorLoadingType.OSM_ONLY_RESIDENTIAL);
		
			// One object serves as both the factory later handed to startSimulation and the module
			// factory registered on the creator.
			mapInitFactory =  init;
			mapInitModuleFactory = init;
		
			// Runs after the map init is constructed and before the GTFS public transport init is
			// constructed, both on the same template.
			modifyGTFS.modifyGTFS(jdbcTemplate);
		
			publicTransportBasedOnGTFSInit = new NewPublicTransportBasedOnGTFSInit(new GTFSOSMMappingStationDeterminerFactory(), elineId, SHPTGTFSInitMapperSettings.createSetting(),jdbcTemplate);
		
			// Pairs each public transport type with the graph its between-station paths use: metro
			// with metroway, tram with tramway, bus with busway.
			Map<PublicTransportType, GraphType> selectedPublicTransportTypes = new HashMap<PublicTransportType, GraphType>();
			selectedPublicTransportTypes.put(EPublicTransportType.METRO, EGraphType.METROWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.TRAM, EGraphType.TRAMWAY);
			selectedPublicTransportTypes.put(EPublicTransportType.BUS, EGraphType.BUSWAY);	
			betweenStationPathModuleFactory = new BetweenStationPathModuleFactory(selectedPublicTransportTypes);
		
			// The third argument is 3 days in milliseconds: 3 * 24 * 3600 * 1000 = 259200000.
			wp5GraphDataInitImpl = new WP5GraphDataInitImpl(new File(experiment,"data/citydatamodel.osm"), 
					jdbcTemplate, Duration.standardDays(3).getMillis(), new WP5GraphDataInitImpl.TimeDependentGraphBuilderUsingKdTreeImpl());
		}		
		
		// Under NORMAL these undecorated references are what get registered; the switch below
		// replaces them for the other two procedures.
		InitModuleFactory publicTransportInit = publicTransportBasedOnGTFSInit;
		InitModuleFactory betweenStationPathFactory = betweenStationPathModuleFactory;
		WP5GraphDataInit graphDataInit = wp5GraphDataInitImpl;
		// One folder is shared by all four serialization and deserialization wrappers.
		File pathToFolderWithSerializationData = new File(serializationFolder+File.separator);
		// SERIALIZATION wraps the freshly built inits so their results are also written to the
		// folder. DESERIALIZATION reads only from the folder, so it needs the output of an earlier
		// SERIALIZATION run there. In NORMAL the undecorated inits are used.
		switch (procedure) {
			case SERIALIZATION: {
				// Here init and the other delegates are non-null because SERIALIZATION also passed
				// the database branch above.
				mapInitFactory = new SerializationMapInit(init, pathToFolderWithSerializationData);
				// The cast works because the wrapper is both a map init factory and a module
				// factory, mirroring how init is used in NORMAL.
				mapInitModuleFactory = (SerializationMapInit)mapInitFactory;
				publicTransportInit = new SerializationPublicTransportBasedOnGTFSInit(publicTransportBasedOnGTFSInit,
						pathToFolderWithSerializationData);
				betweenStationPathFactory = new 
						SerializationBetweenStationPathModuleFactory(betweenStationPathModuleFactory, pathToFolderWithSerializationData);
				graphDataInit = new SerializationWP5GraphDataInit(wp5GraphDataInitImpl, pathToFolderWithSerializationData);
				break;
			}
			case DESERIALIZATION: {
				// None of these take a delegate or the template, so this procedure opens no
				// database queries.
				mapInitFactory = new DeserializationMapInit(pathToFolderWithSerializationData);
				mapInitModuleFactory = (DeserializationMapInit)mapInitFactory;
				publicTransportInit = new DeserializationPublicTransportBasedOnGTFSInit(
						pathToFolderWithSerializationData);
				betweenStationPathFactory = new DeserializationBetweenStationPathModuleFactory(pathToFolderWithSerializationData);
				graphDataInit = new DeserializationWP5GraphDataInit(pathToFolderWithSerializationData);
				break;
			}
			// NORMAL keeps the references assigned before the switch.
			default:
				break;
		}
		
				
		// Road map init
		creator.addInitModulFactory(mapInitModuleFactory);
		// Vehicle definitions come from an XML file inside the experiment's data folder.
		creator.addInitModulFactory(new VehicleDataModelModulFactory(new File(experiment,"data/vehicledatamodel.xml")));
		
		creator.addInitModulFactory(publicTransportInit);
		creator.addInitModulFactory(betweenStationPathFactory);
		
		
		// The planner reads graph data from whichever source was chosen above; the second argument
		// is 6 hours in milliseconds, 6 * 3600 * 1000 = 21600000.
		WP5PlannerInit wp5PlannerInit = new WP5PlannerInit(graphDataInit,
				Duration.standardHours(6).getMillis(), true); 
		creator.addInitModulFactory(wp5PlannerInit);
		// Also registered as a finish listener, so it is notified when the simulation ends, not
		// only during initialization.
		creator.addSimulationFinishedListener(wp5PlannerInit);
		
		// Metro, tram and bus drivers are all grouped by GTFS route id.
		creator.addAgentInit(new MetroPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new TramPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		creator.addAgentInit(new BusPTDriverInit(EGroupIdForPTDriver.ROUTE_ID));
		
		// Receives the public transport and car shares read from the scenario and the experiment
		// folder's absolute path.
		creator.addInitModulFactory(new BrnoInitModule("jmk_prototype", usingPTInPercetage, usingCarInPercetage, experiment.getAbsolutePath()));
		
		creator.addInitModulFactory(new BrnoPostInitModule());
		
		// Registered as an init factory, unlike the module factories around it.
		creator.addInitFactory(new BrnoPopulationGenerator());
		
		creator.addInitModulFactory(new CitizenAgentInitModule());
		
		// The whole scenario config is passed on, so agent behaviour can read further keys from
		// it.
		creator.addAgentInit(new SmarterCitizenAgentWithHouseholdsInit(new SmarterCitizenAgentFactoryImpl(), scenario));
		
		// Each style pairs an entity type with a colour and a number: cars yellow, citizens green,
		// metro white, buses blue, trams red.
		creator.addEntityStyleVis(VehicleType.CAR, Color.YELLOW, 8);
		creator.addEntityStyleVis(ECitzen.CITIZEN, Color.GREEN, 6);
		
		creator.addEntityStyleVis(VehicleType.METRO, Color.WHITE, 8);
		creator.addEntityStyleVis(VehicleType.BUS, Color.BLUE, 8);
		creator.addEntityStyleVis(VehicleType.TRAM, Color.RED, 8);
		
		// The map factory chosen by the procedure is passed directly here rather than through
		// addInitModulFactory.
		creator.startSimulation(mapInitFactory);
			
		// Uses the same AnalyserProcessorInit registered earlier, so the XML report goes to
		// resultOutputFileString.
		analyzerProcessorInit.getReportBuilder().builtSimulationReport();
		
	}
	
	/**
	 * Default modifier: leaves the GTFS tables unchanged.
	 */
	private static class ModifyGTFS {
		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
			
		}
	}
	
	/**
	 * Deletes every trip on routes of GTFS route type 0, which the GTFS standard defines as tram,
	 * streetcar or light rail.
	 */
	private static class RemoveTramGTFS extends ModifyGTFS {

		@Override
		public void modifyGTFS(ExtendedJdbcTemplate jdbcTemplate) {
			
			// Each row pairs one tram trip with its route, so a route with several trips appears
			// in several rows.
			for (Row row : jdbcTemplate.queryForRows("SELECT trip_id,route_id FROM gtfs.gtfs_trips WHERE route_id IN (SELECT route_id FROM gtfs.gtfs_routes WHERE route_type = 0)")) {
				// Deletes the trip, its route and its stop times; when a route has several trips,
				// later deletes of that already removed route match no rows.
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_trips WHERE trip_id = '%s'", row.getRowItem("trip_id")));
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_routes WHERE route_id = '%s'", row.getRowItem("route_id")));
				jdbcTemplate.execute(String.format("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = '%s'", row.getRowItem("trip_id")));
			}
		}
		
	}
	
}
