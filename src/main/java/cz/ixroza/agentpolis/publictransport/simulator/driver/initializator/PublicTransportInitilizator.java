/*
 * Creates one driver agent, each with its own vehicle, for every usable vehicle timetable of the
 * lines of one public-transport type. Each timetable goes through the same steps. It picks a
 * vehicle template, registers the vehicle in the storage, velocity and group models, and builds a
 * trip of waiting station nodes and passing intermediate nodes. It then hands the trip, the
 * timetable and the vehicle to the agent factory. Subclasses fix the entity, transport, vehicle
 * and graph types, and the grouping strategy is passed in. The Random field is set at the start of
 * initAllAgentLifeCycles, and selectVehicleTemplate depends on that.
 */
package cz.ixroza.agentpolis.publictransport.simulator.driver.initializator;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.LogLogger;
import cz.ixroza.agentpolis.publictransport.simmodel.agent.driver.PublicTransportDriverAgentFactory;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPath;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPaths;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.DepartureTripItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.NotWaitingDepartureTripItem;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.PTVehilceTrip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.Trip;
import cz.ixroza.agentpolis.siminfrastructure.planner.trip.WaitingDepartureTripItem;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.entity.EntityType;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.Vehicle;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.VehicleGroupModel;
import cz.ixroza.agentpolis.simmodel.environment.model.VehicleStorage;
import cz.ixroza.agentpolis.simmodel.environment.model.action.VehiclePositionAction;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.entityvelocitymodel.EntityVelocityModel;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.TimeTableItem;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.VehicleStationTimeTable;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleDataModel;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplate;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplateId;
import cz.ixroza.agentpolis.simulator.creator.initializator.AgentInitFactory;
import cz.ixroza.agentpolis.utils.convertor.VelocityConvertor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.joda.time.Duration;

public abstract class PublicTransportInitilizator implements AgentInitFactory {

	private static final Logger LOGGER = Logger
			.getLogger(PublicTransportInitilizator.class);

	private final EntityType entityType;

	private final PublicTransportType publicTransportType;
	private final VehicleType vehicleType;
	private final GraphType graphTypeUsingByVehicle;

	private final EGroupIdForPTDriver groupIdForPTDriver;

	/**
	 * Null until initAllAgentLifeCycles runs; only the random template choice uses it.
	 */
	private Random random;

	public PublicTransportInitilizator(EntityType entityType,
			PublicTransportType publicTransportType, VehicleType vehicleType,
			GraphType graphTypeUsingByVehicle,
			EGroupIdForPTDriver groupIdForPTDriver) {
		this.entityType = entityType;

		this.publicTransportType = publicTransportType;
		this.vehicleType = vehicleType;
		this.graphTypeUsingByVehicle = graphTypeUsingByVehicle;

		this.groupIdForPTDriver = groupIdForPTDriver;
	}

	@Override
	public List<Agent> initAllAgentLifeCycles(Injector injector) {

		// Must be set before any call to selectVehicleTemplate in the loop below.
		random = injector.getInstance(Random.class);

		LogLogger logLogger = injector.getInstance(LogLogger.class);

		// return parameter of these method
		List<Agent> ptDrivers = new ArrayList<>();

		// init public transport model
		PublicTransportModel transportStorage = injector
				.getInstance(PublicTransportModel.class);

		// init agent factory
		PublicTransportDriverAgentFactory transportDriverAgentFactory = new PublicTransportDriverAgentFactory();

		VehicleDataModel vehicleDataModel = injector
				.getInstance(VehicleDataModel.class);

		VehiclePositionAction vehiclePositionAction = injector
				.getInstance(VehiclePositionAction.class);

		VehicleGroupModel vehicleGroupModel = injector
				.getInstance(VehicleGroupModel.class);

		// Map of GTFS stop id to node id. We need it to get position
		// with stop id
		ImmutableMap<String, Long> resultGtfsAndStopPositions = injector
				.getInstance(GTFSStationPositionDTO.class).resultGtfsAndStopPositions;

		BetweenStationPaths betweenStationPaths = injector
				.getInstance(BetweenStationPaths.class);

		// for print time
		long startInitTime = System.currentTimeMillis();

		// ids counts created drivers only and names both vehicle and agent. potentialDrivers
		// counts every timetable, including skipped ones, for the final log.
		int ids = 0;
		int potentialDrivers = 0;
		for (PublicTransportLine line : transportStorage
				.getLinesBasedOnPTType(publicTransportType)) {

			for (VehicleStationTimeTable tableForVehicle : transportStorage
					.getVehicleTimeTablesPerLine(line.getLineId())) {
				potentialDrivers++;

				// A skipped trip gives no driver but still counts in potentialDrivers.
				if (betweenStationPaths.isTripIdSkipped(tableForVehicle
						.getTripId())) {
					continue;
				}

				// Counts the stations from the sequence bounds. For example, start 3 and last 7
				// give 5 stations, while equal bounds give 1 and the timetable is dropped.
				int numberOfStations = Math.abs(tableForVehicle
						.getLastSequenceStationId()
						- tableForVehicle.getStarSequenceStationId()) + 1;
				// if there is only one station - it make no sence to have this
				// line
				if (numberOfStations < 2) {
					LOGGER.info(publicTransportType
							+ " driver was not initialized, because his trip contains less than two stations");
					continue;
				}

				// Create vehicle for Public Transport Driver
				String stationId = tableForVehicle
						.getStationIdBaseOnSequenceStationId(tableForVehicle
								.getStarSequenceStationId());

				// The node of the first station serves as the vehicle's parking place and is
				// passed to the agent factory.
				long vehicleParkingPlaceByNodeId = transportStorage
						.getPublicTransportStation(stationId)
						.getStationPositionByNodeId();

				// find specified vehicle
				VehicleTemplate vehicleTemplate = selectVehicleTemplate(
						tableForVehicle.getTripId(), line.getRoutId(),
						vehicleDataModel);

				// The vehicle id is the type name followed by the counter. Since ids only grows
				// for created drivers, the ids stay distinct within one initializer.
				Vehicle vehicleDrivenByDriver = new Vehicle(
						this.publicTransportType.getPublicTransportTypeName()
								+ ids, vehicleType,
						vehicleTemplate.lengthInMeter,
						vehicleTemplate.passengerCapacity,
						graphTypeUsingByVehicle);

				vehicleDataModel.assineVehilceTemplate(
						vehicleDrivenByDriver.getId(),
						vehicleTemplate.vehicleTemplateId);

				// add vehicle to storage
				VehicleStorage storage = injector
						.getInstance(VehicleStorage.class);
				storage.addEntity(vehicleDrivenByDriver);

				EntityVelocityModel entityVelocityModel = injector
						.getInstance(EntityVelocityModel.class);
				// The template's average speed becomes the vehicle's maximum velocity in m/s. For
				// example, 36 km/h becomes 10 m/s.
				entityVelocityModel
						.addEntityMaxVelocity(vehicleDrivenByDriver.getId(),
								VelocityConvertor
										.kmph2mps(vehicleTemplate.averageVehicleSpeedInKmPerHour));

				// add vehicle to group model
				groupIdForPTDriver.setGroupId(vehicleGroupModel, line,
						vehicleDrivenByDriver.getId());
				// Must follow setGroupId, because it reads the group id that call just assigned
				// and maps it to the line id.
				transportStorage
						.addMapperGroupIdToLineId(
								vehicleGroupModel
										.getGroupIdForVehicle(vehicleDrivenByDriver
												.getId()), line.getLineId());

				LinkedList<DepartureTripItem> driverPath = new LinkedList<>();

				// search the first time of arrive to station when driver start
				// work
				Duration startWorkAsPublicTransportDriver = new Duration(
						tableForVehicle
								.getArriveTime(tableForVehicle
										.getStarSequenceStationId()).time);

				// A first arrival of 0 would make the start time computed below 0 - 1 = -1. So the
				// timetable is rebuilt with the first stop shifted.
				if (startWorkAsPublicTransportDriver.getMillis() == 0) {

					VehicleStationTimeTable tmpTable = new VehicleStationTimeTable(
							tableForVehicle.getStarSequenceStationId(),
							tableForVehicle.getValidForDayInWeek(),
							tableForVehicle.getTripId());

					int sequenceStationId = tableForVehicle
							.getStarSequenceStationId();

					TimeTableItem tableItem = tableForVehicle
							.getArriveTime(sequenceStationId);
					// Both the arrival and the departure of the first stop move 2 later, keeping
					// the over-midnight flag. A first arrival of 0 becomes 2, so the start time is
					// 1.
					TimeTableItem tableItemA = new TimeTableItem(tableItem.time + 2,
							tableItem.overMidnight);

					tableItem = tableForVehicle.getDepartureTime(sequenceStationId);
					TimeTableItem tableItemD = new TimeTableItem(tableItem.time + 2,
							tableItem.overMidnight);

					tmpTable.addStop(
							sequenceStationId,
							tableForVehicle
									.getStationIdBaseOnSequenceStationId(
											sequenceStationId), tableItemA, tableItemD);

					sequenceStationId += 1;

					// The remaining stops are copied unchanged.
					for (; sequenceStationId <= tableForVehicle
							.getLastSequenceStationId(); sequenceStationId++) {

						tmpTable.addStop(
								sequenceStationId,
								tableForVehicle
										.getStationIdBaseOnSequenceStationId(sequenceStationId),
								tableForVehicle.getArriveTime(sequenceStationId),
								tableForVehicle
										.getDepartureTime(sequenceStationId));
					}

					// From here on the rebuilt table is used for the path, the start time, the
					// model entry, the agent and the log.
					tableForVehicle = tmpTable;
				}

				// Stays null for the first station, so no path is looked up before it.
				Long prevPositionByNodeId = null;
				for (int sequenceStationId = tableForVehicle
						.getStarSequenceStationId(); sequenceStationId <= tableForVehicle
						.getLastSequenceStationId(); sequenceStationId++) {

					TimeTableItem tableItem = tableForVehicle
							.getDepartureTime(sequenceStationId);

					// The station id must be in the GTFS map; a missing entry gives null, and
					// unboxing it to long throws NullPointerException.
					long tripPositionByNodeId = resultGtfsAndStopPositions
							.get(tableForVehicle
									.getStationIdBaseOnSequenceStationId(sequenceStationId));

					long departureTime = tableItem.time;
					boolean overMidnight = tableItem.overMidnight;

					// Consecutive stations on the same node keep a single waiting item. The
					// earlier one is dropped, so the later departure time is the one kept.
					if (prevPositionByNodeId != null
							&& prevPositionByNodeId.equals(tripPositionByNodeId)) {
						driverPath.removeLast();
					}

					if (prevPositionByNodeId != null) {
						// Only the first path returned between the two nodes is used. Its
						// intermediate nodes are added in order as non-waiting items, before the
						// station's own waiting item.
						BetweenStationPath betweenStationPath = betweenStationPaths
								.getFromStationByNodeId(prevPositionByNodeId,
										tripPositionByNodeId,
										graphTypeUsingByVehicle).get(0);

						if (betweenStationPath.previousNonStationNodesByNodeId.length > 0) {
							for (int i = 0; i < betweenStationPath.previousNonStationNodesByNodeId.length; i++) {
								long interTripNodeId = betweenStationPath.previousNonStationNodesByNodeId[i];

								DepartureTripItem nonStationDepartureTripItem = new NotWaitingDepartureTripItem(
										interTripNodeId);

								driverPath.add(nonStationDepartureTripItem);
							}
						}
					}

					// The waiting item holds the timetable departure time and its over-midnight
					// flag.
					DepartureTripItem departureTripItem = new WaitingDepartureTripItem(
							tripPositionByNodeId, departureTime, overMidnight);
					driverPath.add(departureTripItem);

					prevPositionByNodeId = tripPositionByNodeId;
				}

				Trip driverPathWithBus = new PTVehilceTrip(driverPath,
						graphTypeUsingByVehicle);

				// The start time is recomputed from the table in use, 1 before the first arrival.
				// With the rebuilt table this gives 2 - 1 = 1.
				startWorkAsPublicTransportDriver = new Duration(
						tableForVehicle
								.getArriveTime(tableForVehicle
										.getStarSequenceStationId()).time)
						.minus(1);

				// add time table to PublicTransportModel, because it is
				// necessary for agent
				transportStorage.addVehicleByIdAndItsvehicleStationTimeTable(
						vehicleDrivenByDriver.getId(), tableForVehicle);

				// create Public Transport Driver
				Agent ptDriver = transportDriverAgentFactory.createAgent(
						this.publicTransportType.getPublicTransportTypeName()
								+ " Driver " + ids, entityType, driverPathWithBus,
						vehicleDrivenByDriver, startWorkAsPublicTransportDriver,
						tableForVehicle, vehiclePositionAction,
						vehicleParkingPlaceByNodeId, injector);

				for (int s = tableForVehicle.getStarSequenceStationId(); s <= tableForVehicle
						.getLastSequenceStationId(); s++) {
					TimeTableItem tableItemA = tableForVehicle.getArriveTime(s);
					TimeTableItem tableItemD = tableForVehicle
							.getDepartureTime(s);

					// times over midnight are shifted by one day
					long timeA = tableItemA.time;
					long timeD = tableItemD.time;
					// The day shift adds 86,400,000 ms. For example, an over-midnight time of
					// 1,800,000 is logged as 88,200,000.
					if (tableItemA.overMidnight) {
						timeA = timeA
								+ Duration.standardHours(24).getMillis();
					}
					if (tableItemD.overMidnight) {
						timeD = timeD
								+ Duration.standardHours(24).getMillis();
					}

					logLogger.logDriverTimeTableArrive(ptDriver.getId(), s,
							timeA);
					logLogger.logDriverTimeTableDeparture(ptDriver.getId(), s,
							timeD);
				}

				// Incremented only after both the vehicle and the agent names have used the
				// current value.
				ids++;

				ptDrivers.add(ptDriver);
			}
		}

		// Reports the created drivers against all timetables seen, skipped ones included.
		LOGGER.info(String
				.format("Number of agents (Agent type: Public Transport Driver of %s): %s / %s. Duration of init process: %s ms",
						publicTransportType.getPublicTransportTypeName(),
						ptDrivers.size(), potentialDrivers,
						System.currentTimeMillis() - startInitTime));

		return ptDrivers;
	}

	/**
	 * Selects the vehicle template by trip id, then by route id, otherwise
	 * randomly from the distribution of the vehicle type
	 */
	private VehicleTemplate selectVehicleTemplate(String tripId,
			String routeId, VehicleDataModel vehicleDataModel) {
		// check trip id
		VehicleTemplateId vehicleTemplateId = vehicleDataModel
				.getVehicleTemplateIdForGivenTripId(tripId);

		// A template tied to the trip id wins over the route template and the random choice.
		if (vehicleTemplateId != null) {
			return vehicleDataModel.getVehicleTemplate(vehicleTemplateId);
		}

		// check route id
		vehicleTemplateId = vehicleDataModel
				.getVehicleTemplateIdForGivenRouteId(routeId);

		// Only reached when no template is tied to the trip id.
		if (vehicleTemplateId != null) {
			return vehicleDataModel.getVehicleTemplate(vehicleTemplateId);
		}

		// get vehicle on random based on ratio
		TreeMap<Double, VehicleTemplateId> dist = vehicleDataModel
				.getDistributionForVehicleType(vehicleType);

		// The distribution keys act as cumulative upper bounds, and ceilingKey takes the smallest
		// key at or above the drawn ratio. For example, with keys 0.3 and 1.0 a ratio of 0.45
		// selects the template under 1.0. If the ratio is above every key, ceilingKey returns
		// null.
		double ratio = random.nextDouble();
		Double key = dist.ceilingKey(ratio);

		vehicleTemplateId = dist.get(key);
		
		return vehicleDataModel.getVehicleTemplate(vehicleTemplateId);
	}

}
