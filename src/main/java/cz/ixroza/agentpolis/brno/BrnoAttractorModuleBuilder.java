/*
 * Builds the attractor module from the attractor_model table. buildAttractorModule opens one
 * database connection and calls createModel for every AllowedActivityTypes value; each call reads
 * that activity's rows, snaps each attractor to its nearest transport node and instantiates the
 * type's model class by reflection, storing it in the shared models map. Extended types also
 * receive a map from every pedestrian node to its nearest attractor. After the connection is
 * closed, createModule casts each stored model to its concrete class and passes all six to
 * AttractorModule, so models must be filled before createModule runs.
 */
package cz.ixroza.agentpolis.brno;

import com.vividsolutions.jts.geom.Coordinate;

import cz.ixroza.agentpolis.mobilitymodel.others.Pair;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NearestElementUtil;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModule;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModuleBuilder;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.LeisureAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.OtherAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.SchoolAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopDailyAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopLongTermAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.WorkAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.utils.spatialrefsys.WGS84Convertor;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.openstreetmap.osm.data.coordinates.LatLon;

public class BrnoAttractorModuleBuilder implements AttractorModuleBuilder {

	private static final Logger logger = Logger.getLogger(BrnoAttractorModuleBuilder.class);
	private static final String ATTRACTOR_TABLE_NAME = "attractor_model";

	/**
	 * Finds the transport network node nearest to an attractor's WGS84 coordinate.
	 */
	private final NearestElementUtil<Node> nearestNodeUtil;
	private final DatabaseConnectionSettings connectionSettings;
	/**
	 * Every node here gets its nearest attractor recorded for extended models.
	 */
	private final Collection<PedestrianNode> pedestrianNodes;
	private final WGS84Convertor wgs84Convertor;

	/**
	 * Filled by createModel and read by createModule; a type whose reflective construction failed
	 * has no entry, so createModule passes null for it.
	 */
	private final Map<AllowedActivityTypes, AttractorModel> models = new HashMap<>();

	/**
	 * Largest attractor id read across all activity types so far; stays 0 when no rows are read.
	 */
	private long maxId = 0;

	public BrnoAttractorModuleBuilder(NearestElementUtil<Node> nearestNodeUtil,
			DatabaseConnectionSettings connectionSettings, Collection<PedestrianNode> pedestrianNodes,
			WGS84Convertor wgs84Convertor) {
		this.nearestNodeUtil = nearestNodeUtil;
		this.connectionSettings = connectionSettings;
		this.pedestrianNodes = pedestrianNodes;
		this.wgs84Convertor = wgs84Convertor;
	}

	@Override
	public AttractorModule buildAttractorModule() {
		logger.info("Building of attractor module started.");
		DatabaseConnection connection = new PostgisConnection(connectionSettings);
		// A database failure stops the build, so no module is returned without its attractors.
		try {
			connection.connect();
			try {
				for (AllowedActivityTypes type : AllowedActivityTypes.values()) {
					createModel(type, connection);
				}
			} finally {
				// Closed in finally, so a failing query for one type still releases the connection
				// before the IllegalStateException is thrown.
				connection.close();
			}
		} catch (SQLException | ClassNotFoundException e) {
			throw new IllegalStateException("Attractor module can't be built.", e);
		}
		// Reached only after every activity type was queried without an SQLException.
		AttractorModule module = createModule();
		logger.info("Building of attractor module finished.");
		return module;
	}

	private AttractorModule createModule() {
		// Each cast matches the modelClass of the same enum constant, so it cannot fail; a missing
		// entry casts to null.
		WorkAttractorModel workAttractorModel = (WorkAttractorModel) models.get(AllowedActivityTypes.WORK);
		SchoolAttractorModel schoolAttractorModel = (SchoolAttractorModel) models
				.get(AllowedActivityTypes.SCHOOL);
		ShopDailyAttractorModel shopDailyAttractorModel = (ShopDailyAttractorModel) models
				.get(AllowedActivityTypes.SHOPPING_DAILY);
		ShopLongTermAttractorModel shopLongTermAttractorModel = (ShopLongTermAttractorModel) models
				.get(AllowedActivityTypes.SHOPPING_LONG_TERM);
		LeisureAttractorModel leisureAttractorModel = (LeisureAttractorModel) models
				.get(AllowedActivityTypes.LEISURE_TIME_ACTIVITY);
		OtherAttractorModel otherAttractorModel = (OtherAttractorModel) models
				.get(AllowedActivityTypes.OTHER);

		return new AttractorModule(workAttractorModel, schoolAttractorModel, shopDailyAttractorModel,
				shopLongTermAttractorModel, leisureAttractorModel, otherAttractorModel);
	}

	private void createModel(AllowedActivityTypes type, DatabaseConnection connection) throws SQLException {
		String sql = "SELECT * FROM " + ATTRACTOR_TABLE_NAME + " WHERE activity = '" + type.nameInDb + "'";
		ResultSet resultSet = connection.executeQuery(sql);
		List<Pair<Coordinate, Long>> coordinates = new ArrayList<>();

		Map<Long, Attractor> attractors = new HashMap<>();
		while (resultSet.next()) {
			// The int id is widened to a long key; a repeated id replaces the earlier attractor in
			// the map while the coordinate list keeps both entries.
			int id = resultSet.getInt("id");
			String description = resultSet.getString("description");
			double area = resultSet.getDouble("area");
			String note = resultSet.getString("note");
			int attendance = resultSet.getInt("attendance");

			double gpsLat = resultSet.getDouble("wgs84_lat");
			double gpsLon = resultSet.getDouble("wgs84_lon");

			// Longitude goes first because JTS Coordinate takes x then y.
			long nearestNode = getNearestNode(gpsLon, gpsLat);

			Attractor attractor = new Attractor(id, nearestNode, area, attendance, "", description, note);
			attractors.put((long) id, attractor);
			maxId = Math.max(id, maxId);
			// Pairing the coordinate with the id lets the nearest-attractor search return
			// attractor ids.
			coordinates.add(new Pair<>(new Coordinate(gpsLon, gpsLat), (long) id));
		}

		createModel(type, attractors, coordinates);
	}

	private void createModel(AllowedActivityTypes type, Map<Long, Attractor> attractors,
			List<Pair<Coordinate, Long>> coordinates) {
		// Reflection failures are logged and swallowed, leaving this type out of models rather
		// than stopping the build.
		try {
			AttractorModel model;
			if (type.isExtended) {
				model = createExtendedModel(type, attractors, coordinates);
			} else {
				model = createStandardModel(type, attractors);
			}

			logger.debug("Attractor model " + type + " succesfully created.");
			models.put(type, model);

		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | NoSuchMethodException | SecurityException e) {
			logger.error("Attractor model of type " + type + " can't be created.", e);
		}
	}

	private AttractorModel createExtendedModel(AllowedActivityTypes type, Map<Long, Attractor> attractors,
			List<Pair<Coordinate, Long>> coordinates) throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		Map<Long, Long> nodeToAttractors = buildNodeToAttractors(coordinates);
		// getConstructor finds only a public (Map, Map) constructor; any other signature raises
		// NoSuchMethodException, which the caller logs.
		return type.modelClass.getConstructor(Map.class, Map.class).newInstance(attractors, nodeToAttractors);
	}

	private Map<Long, Long> buildNodeToAttractors(List<Pair<Coordinate, Long>> coordinates) {
		// For example, with attractors 1 and 2 and a pedestrian node closer to attractor 2, the
		// map gets that node's id mapped to 2; every node gets an entry, even when it is far from
		// all attractors.
		NearestElementUtil<Long> nearestAttractor = new NearestElementUtil<>(coordinates, wgs84Convertor);
		Map<Long, Long> nodeToAttractors = new HashMap<>();
		for (PedestrianNode node : pedestrianNodes) {
			LatLon latLon = node.getLatLon();
			Long attractorId = nearestAttractor.getNearestElement(latLon);
			nodeToAttractors.put(node.getId(), attractorId);
		}

		return nodeToAttractors;
	}

	private AttractorModel createStandardModel(AllowedActivityTypes type, Map<Long, Attractor> attractors)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException {
		// The model class needs a public constructor taking a single Map.
		return type.modelClass.getConstructor(Map.class).newInstance(attractors);
	}

	private long getNearestNode(double lon, double lat) {
		// The nearest node element is resolved first and only its id is kept in the Attractor.
		return nearestNodeUtil.getNearestElement(new Coordinate(lon, lat)).getId();
	}

	static enum AllowedActivityTypes {
		/**
		 * nameInDb is the exact activity string queried in the table, modelClass is the class
		 * constructed by reflection, and isExtended selects the extra node-to-attractor map; WORK
		 * is the only non-extended type.
		 */
		WORK("WORK", WorkAttractorModel.class, false), SCHOOL("School", SchoolAttractorModel.class, true), OTHER(
				"Other", OtherAttractorModel.class, true), LEISURE_TIME_ACTIVITY("Leisure Time Activity",
				LeisureAttractorModel.class, true), SHOPPING_LONG_TERM("Shopping Long Term",
				ShopLongTermAttractorModel.class, true), SHOPPING_DAILY("Shopping Daily",
				ShopDailyAttractorModel.class, true);

		private final String nameInDb;
		private final Class<? extends AttractorModel> modelClass;
		private final boolean isExtended;

		AllowedActivityTypes(String nameInDb, Class<? extends AttractorModel> modelClass, boolean isExtended) {
			this.nameInDb = nameInDb;
			this.modelClass = modelClass;
			this.isExtended = isExtended;
		}
	}
}
