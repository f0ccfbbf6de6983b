/*
 * Loads GTFS tables from the gtfs database schema into the simulator's PublicTransportModel as
 * stations, lines and per-trip timetables. initRestEnvironment first deletes the trips, routes and
 * related rows of route types missing from the graph-type mapping, then runs the frequencies
 * conversion, so both changes land before anything below reads the tables. It then creates one
 * PTStop per used stop, placed on a network node by the StationDeterminer. Next it groups ordered
 * stop-time rows into trip timetables, which share a line id when route, mapped trip id and stop
 * list match, and registers departures on the stations. The finished lines and timetables are
 * added to the model last.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db.init;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.AllNetworkNodes;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.TimeTableItem;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.ExtendedJdbcTemplate;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.util.Row;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.GTFSRouteType;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.LineIdCreater;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.LinesDTO;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.init.PublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.gtfs.file.key.RouteLineIdKey;
import cz.ixroza.agentpolis.simulator.importer.gtfs.osm.StationDeterminer;
import cz.ixroza.agentpolis.util.InitAndGetterUtil;
import cz.ixroza.agentpolis.util.MemoryInformation;
import cz.ixroza.timetabledataconvertor.convertor.GTFSFrequenciesConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class use creates and fills connect instance of {@link PublicTransportModel} to access the vehicle trips.
 */
public class NewPublicTransportBasedOnGTFSInit extends AbstractModule implements InitFactory, InitModuleFactory {
	private static final Logger LOGGER = Logger.getLogger(NewPublicTransportBasedOnGTFSInit.class);

	/**
	 * Builds the StationDeterminer once per init, because the station positions it needs come from
	 * the injector only at that time.
	 */
	private final StationDeterminerFactory stationDeterminerFactory;
	/**
	 * Its getTripId result, not the raw trip id, goes into the line key, so trips it maps to the
	 * same value can share a line id.
	 */
	private final LineIdCreater.ELineId elineId;
	/**
	 * Holds two maps from GTFS route type, one to graph type and one to public transport type; the
	 * graph-type keys decide which route types are kept and loaded.
	 */
	private final PublicTransportBasedOnGTFSInit.PTGTFSInitMapperSettings ptGTFSInitMapperSettings;

	/**
	 * Every GTFS read, delete and the frequencies conversion go through this template.
	 */
	private final ExtendedJdbcTemplate jdbcTemplate;
	
	public NewPublicTransportBasedOnGTFSInit(
			StationDeterminerFactory stationDeterminerFactory,
			LineIdCreater.ELineId elineId, 
			PublicTransportBasedOnGTFSInit.PTGTFSInitMapperSettings ptGTFSInitMapperSettings,
			ExtendedJdbcTemplate jdbcTemplate) {
		this.stationDeterminerFactory = stationDeterminerFactory;
		this.elineId = elineId;
		this.ptGTFSInitMapperSettings = ptGTFSInitMapperSettings;
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public void initRestEnvironment(Injector injector) {
		// Requests a collection before measuring so the logged allocation is closer to live data;
		// the same is done after the build for comparison.
		System.gc();
		LOGGER.info("PT structure - Allocated Memory:"+MemoryInformation.provideActualMemoryAllocation());
		
		LOGGER.info("Start init public transport structure");

		// Both steps change the GTFS tables, so they must run before the station and timetable
		// queries read them.
		deleteDataForUnusedModes();
		convertFrequencies();
		
		Map<Long, Node> allNodesFromAllGraphs = injector.getInstance(AllNetworkNodes.class).getAllNetworkNodes();
		StationDeterminer stationDeterminer = stationDeterminerFactory.newInstance(injector.getInstance(GTFSStationPositionDTO.class));
		// Stations are keyed by GTFS stop_id, the key every later lookup uses.
		Map<String, PTStop> allStations = createdStations(allNodesFromAllGraphs, stationDeterminer);
		
		LineTripDTO lineTripDTO = createVehicleStationTimeTable(allStations);
		Map<PublicTransportType, List<PublicTransportLine>> publicTransportLineWithTimeTable = lineTripDTO.linesDTO.lines;

		PublicTransportModel publicTransportStorage = injector.getInstance(PublicTransportModel.class);
		
		// lines holds one PublicTransportLine per loaded trip, so addLine is called once per trip,
		// with the stop list stored under that trip's line id.
		for (PublicTransportType type : publicTransportLineWithTimeTable.keySet()) {
			for (PublicTransportLine line : publicTransportLineWithTimeTable.get(type)) {
				publicTransportStorage.addLine(type, line, lineTripDTO.linesDTO.stationsOnLines.get(line.getLineId()));
			}
		}

		Map<String, VehicleStationTimeTable> vehicleStationTimeTables = lineTripDTO.vehicleStationTimeTable;

		// Each timetable is attached under the line id its trip was grouped into; lineIds maps a
		// line id to the trip ids that share it.
		for (Map.Entry<String, Set<String>> values : lineTripDTO.lineIds.entrySet()) {
			for (String tripId : values.getValue()) {
				publicTransportStorage.addVehicleTimeTables(values.getKey(), vehicleStationTimeTables.get(tripId));
			}
		}
		
		System.gc();
		LOGGER.info("PT structure - Allocated Memory:"+MemoryInformation.provideActualMemoryAllocation());
	}

	/**
	 * Builds the whole structure immediately and hands itself back as the module; configure adds
	 * no bindings.
	 */
	@Override
	@Deprecated
	public AbstractModule injectModule(Injector injector) {
		initRestEnvironment(injector);
		return this;
	}

	@Override
	@Deprecated
	protected void configure() {
	}
	 
	/**
	 * Lets the caller choose how a StationDeterminer is built from the station positions taken
	 * from the injector.
	 */
	public interface StationDeterminerFactory {
		StationDeterminer newInstance(GTFSStationPositionDTO gtfsStationPositionDTO);
	}

	/**
	 * Calculate frequencies from frequencies.txt 
	 */
	private void convertFrequencies() {
		LOGGER.info("Convert frequencies.txt");
		GTFSFrequenciesConvertor frequenciesConvertor = new GTFSFrequenciesConvertor(jdbcTemplate);
		frequenciesConvertor.runConvert();
	}

	/**
	 * Delete data of route types that are not used
	 */
	private void deleteDataForUnusedModes() {
		// Route types kept are the keys of the graph-type mapping; trips of every other route type
		// are selected for deletion.
		ImmutableList<GTFSRouteType> gtfsRouteTypes = ptGTFSInitMapperSettings.mapperRouteType2GraphType.keySet().asList();
		
		// With no mapped type there is nothing to compare against, and get(0) below would throw on
		// the empty list.
		if(gtfsRouteTypes.isEmpty()){
			return;
		}
		
		// create sql query for unused modes
		StringBuilder stringBuilder = new StringBuilder(
				"SELECT route_id,trip_id FROM gtfs.gtfs_trips WHERE route_id NOT IN (SELECT route_id FROM  gtfs.gtfs_routes WHERE route_type IN (");
		// For mapped types numbered 1 and 2 the query ends in "route_type IN (1,2))": the list
		// closes first, then the subquery.
		stringBuilder.append(gtfsRouteTypes.get(0).getNumRouteType());
		for (int i = 1; i < gtfsRouteTypes.size(); i++) {
			stringBuilder.append(',');
			stringBuilder.append(gtfsRouteTypes.get(i).getNumRouteType());
		}
		stringBuilder.append(')');
		stringBuilder.append(')');

		List<Object[]> gtfsRoutesRouteIds = Lists.newArrayList();
		List<Object[]> gtfsTripsRouteIds = Lists.newArrayList();
		List<Object[]> gtfsFareRulesRouteIds = Lists.newArrayList();
		List<Object[]> gtfsStopTimesTripIds = Lists.newArrayList();
		List<Object[]> gtfsFrequenciesTripIds = Lists.newArrayList();

		// Each row is one trip of an unwanted route, so a route with three trips adds its route id
		// three times; the later deletes for it match no rows.
		for (Row row : jdbcTemplate.queryForRows(stringBuilder.toString())) {
			String routeId = (String) row.getRowItem("route_id");
			String tripId = (String) row.getRowItem("trip_id");

			setValueToArgList(gtfsRoutesRouteIds, routeId);
			setValueToArgList(gtfsTripsRouteIds, routeId);
			setValueToArgList(gtfsFareRulesRouteIds, routeId);
			setValueToArgList(gtfsStopTimesTripIds, tripId);
			setValueToArgList(gtfsFrequenciesTripIds, tripId);
		}

		// All ids are read into memory first, because the select itself reads gtfs_trips and
		// gtfs_routes, which these statements change.
		jdbcTemplate.batchUpdate("DELETE FROM gtfs.gtfs_routes WHERE route_id = ?", gtfsRoutesRouteIds);
		jdbcTemplate.batchUpdate("DELETE FROM gtfs.gtfs_trips WHERE route_id = ?", gtfsTripsRouteIds);
		jdbcTemplate.batchUpdate("DELETE FROM gtfs.gtfs_fare_rules WHERE route_id = ?", gtfsFareRulesRouteIds);
		jdbcTemplate.batchUpdate("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = ?", gtfsStopTimesTripIds);
		jdbcTemplate.batchUpdate("DELETE FROM gtfs.gtfs_frequencies WHERE trip_id = ?", gtfsFrequenciesTripIds);

		// Runs after the stop-time deletes, so stops used only by the removed trips are dropped
		// too.
		jdbcTemplate.update("DELETE FROM gtfs.gtfs_stops WHERE stop_id NOT IN (SELECT DISTINCT stop_id FROM gtfs.gtfs_stop_times)");
	}

	/**
	 * Wraps one value as the one-element parameter array that batchUpdate takes for each
	 * statement.
	 */
	private void setValueToArgList(List<Object[]> sqlArgs, String value) {
		sqlArgs.add(new Object[] { value });
	}

	/**
	 * Creates a station for every allowed GTFS stop, placed on the node chosen by the station determiner.
	 */
	private Map<String, PTStop> createdStations(Map<Long, Node> allNodesFromAllGraphs, StationDeterminer stationDeterminer) {

		Map<String, PTStop> publicTransportStation = new HashMap<>();

		for (Map<String, Object> row : jdbcTemplate.queryForList(createQueryForAllowedStop())) {
			String gtfsStationId = (String)row.get("stop_id"); 
			// The determiner returns a node id, which is then resolved against the nodes of all
			// graphs.
			long stationPositionByNodeId = stationDeterminer.determineStationPosition(gtfsStationId);
			Node stationPosition = allNodesFromAllGraphs.get(stationPositionByNodeId);
			publicTransportStation.put(gtfsStationId, new PTStop(gtfsStationId, stationPositionByNodeId, stationPosition, true, true));
		}
		return publicTransportStation;
	}

	private String createQueryForAllowedStop() {
		// DISTINCT keeps each stop once even though it joins every stop time of every trip through
		// it.
		StringBuilder stringBuilder = new StringBuilder(
				"SELECT DISTINCT stops.stop_id as stop_id FROM gtfs.gtfs_stops as stops JOIN gtfs.gtfs_stop_times as st ON stops.stop_id = st.stop_id "
				+ "JOIN gtfs.gtfs_trips as t ON t.trip_id = st.trip_id "
				+ "JOIN gtfs.gtfs_routes as r ON t.route_id = r.route_id WHERE route_type = ");
		// Uses both mappings' keys, so a stop is created if any trip through it has a route type
		// present in either map; the set removes types listed in both.
		Set<GTFSRouteType> allowedGtfsRouteTypes = Sets.newHashSet();
		allowedGtfsRouteTypes.addAll(ptGTFSInitMapperSettings.mapperRouteType2GraphType.keySet());
		allowedGtfsRouteTypes.addAll(ptGTFSInitMapperSettings.mapperRouteType2PublicTransportType
				.keySet());

		Iterator<GTFSRouteType> iterator = allowedGtfsRouteTypes.iterator();
		// Needs at least one allowed route type; on an empty set next() throws. Types 1 and 2 give
		// "WHERE route_type = 1 OR route_type = 2".
		stringBuilder.append(iterator.next().getNumRouteType());
		while (iterator.hasNext()) {
			stringBuilder.append(" OR route_type = ");
			stringBuilder.append(iterator.next().getNumRouteType());
		}

		return stringBuilder.toString();
	}

	private LineTripDTO createVehicleStationTimeTable(Map<String, PTStop> allStations) {

		Map<String, VehicleStationTimeTable> vehicleStationTimeTables = Maps.newHashMap();
		SetMultimap<String, String> resultLine = HashMultimap.create();
		Map<PublicTransportType, List<PublicTransportLine>> lines = new HashMap<>();
		Map<String, List<PTStop>> stationsOnLines = new HashMap<>();
		
		Map<RouteLineIdKey, String> lineIdByKey = Maps.newHashMap();

		// Only route types with a graph type are loaded; each gets one joined query instead of one
		// stop-times query per trip.
		for (GTFSRouteType gtfsRouteType : ptGTFSInitMapperSettings.mapperRouteType2GraphType.keySet()) {
			LOGGER.debug("GTFSRouteType: "+gtfsRouteType.name() + " id: "+gtfsRouteType.getNumRouteType());
		
			// The ORDER BY keeps all rows of one trip together and in stop_sequence order, which
			// the grouping loop below depends on.
			List<Row> rows = jdbcTemplate.queryForRows(
				"SELECT t.route_id, t.trip_id, t.service_id, s.stop_id, s.arrival_time, s.departure_time, s.stop_sequence\n" + 
				"  FROM gtfs.gtfs_trips t, gtfs.gtfs_routes r, gtfs.gtfs_stop_times s\n" + 
				" WHERE t.route_id = r.route_id \n" + 
				"   AND s.trip_id = t.trip_id\n" + 
				"   AND r.route_type = ?\n" + 
				" ORDER BY t.route_id, t.trip_id, t.service_id, s.stop_sequence ASC", Integer.valueOf(gtfsRouteType.getNumRouteType()));
			LOGGER.debug(rows.size() + " rows selected");
			
			// idx always points at the next unread row; the outer loop starts a new trip at it.
			int idx = 0;
			while (idx < rows.size()) {
				Row row = rows.get(idx++);
				
				String routeId = (String) row.getRowItem("route_id");
				String tripId = (String) row.getRowItem("trip_id");
				String serviceId = (String) row.getRowItem("service_id");
				
				List<String> stationIds = new ArrayList<>();
				List<PTStop> stationsLine = new ArrayList<>();
				
				// Days of validity come from the trip's service_id in gtfs_calendar.
				VehicleStationTimeTable vehicleStationTimeTable = new VehicleStationTimeTable(1, createValidForDaysInWeek(serviceId), tripId);
				
				// rows are ordered by trip, so consecutive rows of the same trip form one timetable
				int stopSequence = 1;
				boolean same;
				do {
	
					String stopId = (String) row.getRowItem("stop_id");
					String arrivalTime = (String) row.getRowItem("arrival_time");
					String departureTime = (String) row.getRowItem("departure_time");
	
					vehicleStationTimeTable.addStop(stopSequence, stopId, initTimeTableItem(arrivalTime), initTimeTableItem(departureTime));
					stationIds.add(stopId);
					stationsLine.add(allStations.get(stopId));
	
					stopSequence++;
					
					// At the last row the loop leaves through break without testing same, ending
					// the final trip.
					if (idx >= rows.size()) break;
					
					row = rows.get(idx++);
					
					String routeId2 = (String) row.getRowItem("route_id");
					String tripId2 = (String) row.getRowItem("trip_id");
					String serviceId2 = (String) row.getRowItem("service_id");
					
					// Rows belong to the same trip only if route, trip and service ids all match;
					// == is a shortcut before equals.
					same = (routeId==routeId2 || routeId.equals(routeId2)) && (tripId==tripId2 || tripId.equals(tripId2)) && (serviceId==serviceId2 || serviceId.equals(serviceId2));
					// Steps back so the outer loop rereads this row as the first stop of the next
					// trip. For rows A1, A2, B1: A1 and A2 form trip A, B1 is read, idx drops back
					// to 2, and the outer loop starts trip B with it.
					if (!same) idx--;
					
				} while (same);
				
				// Trips with the same route, the same elineId trip id and the same stop list share
				// one lineId. Only the first such trip creates the id; every trip is recorded in
				// resultLine under it.
				RouteLineIdKey key = new RouteLineIdKey(routeId, elineId.getTripId(tripId), stationIds);
				String lineId = lineIdByKey.get(key);
				if (!lineIdByKey.containsKey(key)) {
					lineId = createLineId(routeId, tripId, stationIds);
					
					lineIdByKey.put(key, lineId);
				}
				resultLine.put(lineId, tripId);
				
				GraphType graphType = ptGTFSInitMapperSettings.mapperRouteType2GraphType.get(gtfsRouteType);
				PublicTransportType type = ptGTFSInitMapperSettings.mapperRouteType2PublicTransportType.get(gtfsRouteType);
	
				// lines collects one PublicTransportLine per trip under its public transport type;
				// the put further down stores the list under that type again either way.
				List<PublicTransportLine> lineInner = InitAndGetterUtil.getDataOrInitFromMap(lines, type, new ArrayList<>());
	
				PublicTransportLine publicTransportLine = new PublicTransportLine(lineId, stationsLine, graphType);
				publicTransportLine.setRoutId(routeId);
				lineInner.add(publicTransportLine);
	
				// A repeated line id comes from a key with the same stop ids, so overwriting keeps
				// the same stop sequence.
				stationsOnLines.put(lineId, stationsLine);
				lines.put(type, lineInner);
	
				// Registers each departure of this trip at its station under the line id.
				setVehicleTimetableIntoStation(lineId, vehicleStationTimeTable, allStations);
	
				vehicleStationTimeTables.put(tripId, vehicleStationTimeTable);
			}
		}

		// HashMultimap.get returns a view set; the plain map gives the DTO a Map of Sets per line
		// id.
		Map<String, Set<String>> resultLineTmp = Maps.newHashMap();
		for (String lineId : resultLine.keySet()) {
			resultLineTmp.put(lineId, resultLine.get(lineId));
		}

		return new LineTripDTO(vehicleStationTimeTables, resultLineTmp, new LinesDTO(lines, stationsOnLines));
	}

	/**
	 * Builds the same LineTripDTO as createVehicleStationTimeTable, but loads trips first and then
	 * each trip's stop times with a separate query, one per trip.
	 */
	private LineTripDTO createVehicleStationTimeTableOld(Map<String, PTStop> allStations) {

		Map<String, VehicleStationTimeTable> vehicleStationTimeTables = Maps.newHashMap();
		SetMultimap<String, String> resultLine = HashMultimap.create();
		Map<PublicTransportType, List<PublicTransportLine>> lines = new HashMap<>();
		Map<String, List<PTStop>> stationsOnLines = new HashMap<>();
		
		Map<RouteLineIdKey, String> lineIdByKey = Maps.newHashMap();

		for (GTFSRouteType gtfsRouteType : ptGTFSInitMapperSettings.mapperRouteType2GraphType.keySet()) {
			LOGGER.debug("GTFSRouteType: "+gtfsRouteType.getNumRouteType());
			for (Row rowTripItemLoader : jdbcTemplate.queryForRows("SELECT t.route_id,t.trip_id,t.service_id FROM gtfs.gtfs_trips t, gtfs.gtfs_routes r WHERE t.route_id = r.route_id AND r.route_type = ?", Integer.valueOf(gtfsRouteType.getNumRouteType()))) {
				String routeId = (String) rowTripItemLoader.getRowItem("route_id");
				String tripId = (String) rowTripItemLoader.getRowItem("trip_id");
				String serviceId = (String) rowTripItemLoader.getRowItem("service_id");

				List<String> stationIds = new ArrayList<>();
				List<PTStop> stationsLine = new ArrayList<>();

				VehicleStationTimeTable vehicleStationTimeTable = new VehicleStationTimeTable(1, createValidForDaysInWeek(serviceId), tripId);

				int stopSequence = 1;
				// Each trip's stops arrive in stop_sequence order and are renumbered from 1 as in
				// the joined version.
				for (Row rowItemLoader : jdbcTemplate.queryForRows("SELECT * FROM  gtfs.gtfs_stop_times WHERE trip_id = ? ORDER BY  stop_sequence ASC", tripId)) {

					String stopId = (String) rowItemLoader.getRowItem("stop_id");
					String arrivalTime = (String) rowItemLoader.getRowItem("arrival_time");
					String departureTime = (String) rowItemLoader.getRowItem("departure_time");

					vehicleStationTimeTable.addStop(stopSequence, stopId, initTimeTableItem(arrivalTime), initTimeTableItem(departureTime));
					stationIds.add(stopId);
					stationsLine.add(allStations.get(stopId));

					stopSequence++;
				}
				
				RouteLineIdKey key = new RouteLineIdKey(routeId, elineId.getTripId(tripId), stationIds);
				String lineId = lineIdByKey.get(key);
				if (!lineIdByKey.containsKey(key)) {
					lineId = createLineId(routeId, tripId, stationIds);
					
					lineIdByKey.put(key, lineId);
				}
				resultLine.put(lineId, tripId);
				
				GraphType graphType = ptGTFSInitMapperSettings.mapperRouteType2GraphType.get(gtfsRouteType);
				PublicTransportType type = ptGTFSInitMapperSettings.mapperRouteType2PublicTransportType.get(gtfsRouteType);

				List<PublicTransportLine> lineInner = InitAndGetterUtil.getDataOrInitFromMap(lines, type, new ArrayList<>());

				PublicTransportLine publicTransportLine = new PublicTransportLine(lineId, stationsLine, graphType);
				publicTransportLine.setRoutId(routeId);
				lineInner.add(publicTransportLine);

				stationsOnLines.put(lineId, stationsLine);
				lines.put(type, lineInner);

				setVehicleTimetableIntoStation(lineId, vehicleStationTimeTable, allStations);

				vehicleStationTimeTables.put(tripId, vehicleStationTimeTable);
			}
		}

		Map<String, Set<String>> resultLineTmp = Maps.newHashMap();
		for (String lineId : resultLine.keySet()) {
			resultLineTmp.put(lineId, resultLine.get(lineId));
		}

		return new LineTripDTO(vehicleStationTimeTables, resultLineTmp, new LinesDTO(lines, stationsOnLines));
	}
	
	

	/**
	 * Walks stops 1 to the last sequence id and relies on every stop having a PTStop in
	 * allStations, which createdStations builds for the route types it selects.
	 */
	private void setVehicleTimetableIntoStation(String lineId, VehicleStationTimeTable vehicleTable, Map<String, PTStop> allStations) {
		for (int sequenceStationId = 1; sequenceStationId <= vehicleTable.getLastSequenceStationId(); sequenceStationId++) {

			TimeTableItem dTimeTableItem = vehicleTable.getDepartureTime(sequenceStationId);
			
			PTStop station = allStations.get(vehicleTable.getStationIdBaseOnSequenceStationId(sequenceStationId));
			
			// The departure's time is milliseconds of the day, so 08:15:00 becomes a Duration of
			// 29,700,000 ms.
			station.addDepartureTimeTable(lineId, new Duration(dTimeTableItem.time));
		}
	}

	/**
	 * Carries the three results of the timetable pass to initRestEnvironment.
	 */
	private static class LineTripDTO {

		/**
		 * VehicleStationTimeTable by GTFS tripId
		 */
		public final Map<String, VehicleStationTimeTable> vehicleStationTimeTable;
		/**
		 * GTFS tripIds belonging to each created line id
		 */
		public final Map<String, Set<String>> lineIds;
		/**
		 * Lines by public transport type and the stations on each line
		 */
		public final LinesDTO linesDTO;

		public LineTripDTO(Map<String, VehicleStationTimeTable> vehicleStationTimeTable, Map<String, Set<String>> lineIds, LinesDTO linesDTO) {
			this.vehicleStationTimeTable = vehicleStationTimeTable;
			this.lineIds = lineIds;
			this.linesDTO = linesDTO;
		}
	}

	/**
	 * Takes the first stop as origin, the last as destination and all between as intermediate
	 * stops, in order. Route R, trip T and stops [A, B, C] give "R:T:A->B->C"; a single stop [A]
	 * gives "R:T:A->A"; an empty list throws on get(0).
	 */
	private String createLineId(String routeId, String tripId, List<String> stationsIds) {
		String fromStationId = stationsIds.get(0);
		String toStationId = stationsIds.get(stationsIds.size() - 1);
		List<Integer> stationInOrderOfInd = new ArrayList<>();

		for (int i = 1; i < stationsIds.size() - 1; i++) {
			stationInOrderOfInd.add(i);
		}

		return createLineId(routeId, tripId, stationsIds, fromStationId, toStationId, stationInOrderOfInd);
	}

	/**
	 * Appends the intermediate stops in the order of the given indexes, then the destination.
	 */
	private String createLineId(String routeId, String tripId, List<String> stationsIds, String fromStationId, String toStationId, List<Integer> stationInOrderOfInd) {
		StringBuilder lineId = new StringBuilder();
		lineId.append(routeId);
		lineId.append(':');
		lineId.append(tripId);
		lineId.append(':');
		lineId.append(fromStationId);

		for (Integer i : stationInOrderOfInd) {
			lineId = appendToSBAndReturnSB(stationsIds.get(i), lineId);
		}

		lineId = appendToSBAndReturnSB(toStationId, lineId);
		return lineId.toString();
	}

	/**
	 * Appends "->" and the station id to the same builder and returns it.
	 */
	private StringBuilder appendToSBAndReturnSB(String stationId, StringBuilder lineId) {
		lineId.append('-');
		lineId.append('>');
		lineId.append(stationId);

		return lineId;
	}

	/**
	 * Column names of gtfs_calendar in Monday-to-Sunday order; the array index is the day index of
	 * the result.
	 */
	private static final String[] gtfsCalendarDays = {  "monday", "tuesday", "wednesday", "thursday",
										     		    "friday", "saturday", "sunday" };

	/**
	 * Without a calendar row for the service, the trip counts as valid on all seven days.
	 */
	private Boolean[] createValidForDaysInWeek(String serviceId) {
		List<Row> rows = jdbcTemplate.queryForRows("SELECT * FROM  gtfs.gtfs_calendar WHERE service_id = ?", serviceId);

		if (rows.isEmpty()) {
			return new Boolean[]{ /*Monday*/ true, /*Tuesday*/ true, /*Wednesday*/ true, /*Thursday*/ true, /*Friday*/ true, /*Saturday*/ true, /*Sunday*/ true };
		}
		
		// Only the first matching calendar row is read.
		Row calendarForServiceLoader = rows.get(0);

		Boolean[] validForDaysInWeek = new Boolean[gtfsCalendarDays.length];
		int i = 0;
		for (String day : gtfsCalendarDays) {
			// Compares the value's string form with "1", so both the number 1 and the text "1"
			// mean valid; a null value becomes "null" and counts as not valid.
			validForDaysInWeek[i++] = "1".equals(String.valueOf(calendarForServiceLoader.getRowItem(day)));
		}

		return validForDaysInWeek;
	}

	/*
	 * GTFS times are in HH:MM:SS format and may go past midnight, for example 26:30:23. Such a time is
	 * shifted back by 24 hours (2:30:23) and marked as over midnight.
	 */
	
	private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm:ss");

	/**
	 * A normal time such as 08:15:00 parses directly and gives 29,700,000 milliseconds of the day.
	 */
	private TimeTableItem initTimeTableItem(String time) {
		DateTime dateTime = null;
		boolean overMidnight = false;

		try {
			dateTime = formatter.parseDateTime(time);
		} catch (IllegalFieldValueException e) {
			// Hours of 24 or more fail the parse; the hour text is reduced by 24 and replaced at
			// its first occurrence, which is the leading hour.
			String hourInString = time.split(":")[0];
			int hour = Integer.valueOf(hourInString);
			hour = hour - 24;
			String newTime = time.replaceFirst(hourInString, String.valueOf(hour));
			// Only one day is subtracted, so an hour of 48 or more stays out of range and this
			// second parse throws.
			dateTime = formatter.parseDateTime(newTime);
			overMidnight = true;
		}

		return new TimeTableItem(dateTime.getMillisOfDay(), overMidnight);
	}
}
