/*
 * Shows vehicles by building all their placemarks in the origin document and afterwards only
 * changing them in place. createOrigin gathers vehicle ids from the descriptions, the agent counts
 * and the positions within the global bounds, adds a placemark for each id, and stores the icon
 * style built for it. fillUpdate then sends Change entries only for vehicles that have a stored
 * style, so it must follow createOrigin. No update ever creates or deletes a placemark.
 */
package cz.ixroza.agentpolis.apgooglearth.updates;

import cz.ixroza.agentpolis.apgooglearth.data.EntityGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleKmzGE;
import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import cz.ixroza.agentpolis.apgooglearth.utils.GEUtils;
import cz.ixroza.agentpolis.apgooglearth.vehicle.IVehicleGE;
import cz.ixroza.alite.googleearth.kml.KmlBufferedFactory;
import cz.ixroza.alite.googleearth.updates.Kmz;
import cz.ixroza.alite.googleearth.updates.MessageHolder;
import cz.ixroza.alite.googleearth.updates.RequestData;
import cz.ixroza.alite.googleearth.updates.UpdateKmlView;

import de.micromata.opengis.kml.v_2_2_0.Change;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;
import de.micromata.opengis.kml.v_2_2_0.Create;
import de.micromata.opengis.kml.v_2_2_0.Delete;
import de.micromata.opengis.kml.v_2_2_0.Document;
import de.micromata.opengis.kml.v_2_2_0.Kml;
import de.micromata.opengis.kml.v_2_2_0.Placemark;
import de.micromata.opengis.kml.v_2_2_0.Point;
import de.micromata.opengis.kml.v_2_2_0.Style;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VehicleUpdateGE implements UpdateKmlView {

	private final Map<String, EntityGE<StyleGE>> entityData;

	/**
	 * Filled during createOrigin with one entry per placed vehicle; fillUpdate skips ids missing
	 * here.
	 */
	private final Map<String, EntityGE<StyleKmzGE>> entityKmzData = new HashMap<String, EntityGE<StyleKmzGE>>();

	private final IVehicleGE vehicleGE;

	/**
	 * Used only while building the origin, so the initial set of vehicles comes from these bounds
	 * rather than from a request.
	 */
	private final RegionBounds globalRegionBounds;

	public VehicleUpdateGE(Map<String, EntityGE<StyleGE>> entityData, IVehicleGE vehicleGE,
			RegionBounds globalRegionBounds) {
		this.entityData = entityData;
		this.vehicleGE = vehicleGE;
		this.globalRegionBounds = globalRegionBounds;
	}

	@Override
	public Kmz createOrigin(RequestData requestData) {
		Kml kml = KmlBufferedFactory.getInstance().getKml();
		
		Kmz kmz = new Kmz(kml);

		// get information about entities (vehicles)
		Map<String, String> vehicleDescriptions = vehicleGE.getDescription();
		Map<String, Long> numOfEntityInVehicle = vehicleGE.getNumOfAgentInVehicle();
		Map<String, Coordinate> vehiclePosition = vehicleGE.getEntityPosition(globalRegionBounds);
		// Largest agent count over all vehicles, or 1 when there are none; it is passed with each
		// vehicle's own count to GEUtils.setStyleToPlacemark.
		long maxEntityInVehicle = getMaxNumOfAgentInEntityOrReturnOne(numOfEntityInVehicle);

		// iterate the loaded information about entities (vehicles) and temporarily store
		// the information about it for the updates of the google earth
		Document document = kml.createAndSetDocument();
		// Union of the ids from all three maps, so a vehicle known to any one of them gets a
		// placemark, and an id repeated across maps gets only one.
		Set<String> entityIds = createOneSetOfEntityIds(vehicleDescriptions.keySet(), numOfEntityInVehicle.keySet(),
				vehiclePosition.keySet());
		for (String entityId : entityIds) {

			EntityGE<StyleGE> entityGE = entityData.get(entityId);
			Coordinate coord = vehiclePosition.get(entityId);

			// Placemarks are added straight into the origin document here, so later updates only
			// need to change them.
			Placemark placemark = document.createAndAddPlacemark();
			placemark.withName(entityGE.getEntityName()).withId(entityId).createAndSetPoint()
					.withCoordinates(Arrays.asList(coord));

			GEUtils.setDescriptionToPlacemark(entityId, placemark, vehicleDescriptions.get(entityId));

			StyleGE styleGE = entityGE.getStyleGE();
			Long numOfEntity = numOfEntityInVehicle.get(entityId);

			Style style = placemark
					.withId(entityId)
					.createAndAddStyle();
			// The Kmz is passed so that the style carries an icon path usable from it; the result
			// is applied now and also kept for later changes.
			StyleKmzGE styleKmzGE = GEUtils.addIconPathToKmzStyleGE(styleGE, kmz);
			
			EntityGE<StyleKmzGE> entityKmzGe = new EntityGE<StyleKmzGE>(styleKmzGE, entityGE.getEntityName());
			this.entityKmzData.put(entityId, entityKmzGe);
			
			GEUtils.setStyleToPlacemark(style, styleKmzGE, placemark, entityId, numOfEntity, maxEntityInVehicle);

		}

		return kmz;
	}

	private long getMaxNumOfAgentInEntityOrReturnOne(Map<String, Long> numOfAgentInEntity) {
		long maxNumOfAgentInEntity = 1;
		if (numOfAgentInEntity.size() > 0) {
			maxNumOfAgentInEntity = Collections.max(numOfAgentInEntity.values());
		}
		return maxNumOfAgentInEntity;
	}

	@Override
	public void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder,
			RequestData requestData) {

		String regionBoundsInStr = requestData.query;

		// the region bounds to show are read from the request query
		RegionBounds requestRegionBounds = RegionBounds.createRegionBounds(regionBoundsInStr);

		Map<String, Coordinate> entityPosition = vehicleGE.getEntityPosition(requestRegionBounds);
		Map<String, String> entityDescriptions = vehicleGE.getDescription();
		Map<String, Long> numOfAgentInEntity = vehicleGE.getNumOfAgentInVehicle();
		long maxEntityInVehicle = getMaxNumOfAgentInEntityOrReturnOne(numOfAgentInEntity);

		// Counts are left out of this union, so a vehicle that appears only in the count map is
		// not changed.
		Set<String> entityIds = createOneSetOfEntityIds(entityDescriptions.keySet(), entityPosition.keySet());
		for (String entityId : entityIds) {

			EntityGE<StyleKmzGE> entityGE = this.entityKmzData.get(entityId);
			if(entityGE == null){
				// there is no information about entity in static java
				// corresponding classes, therefore we ignore it
				
				continue;
			}
			
			// We have to create "Change" object to tell google earth that the
			// entity is only moving, not created
			Coordinate coord = entityPosition.get(entityId);


			Long numOfEntity = numOfAgentInEntity.get(entityId);

			StyleKmzGE styleKmzGE = entityGE.getStyleGE();

			Placemark placemark = new Placemark();
			placemark.withTargetId(entityId);
			// A vehicle outside the requested bounds has no position: only its style and
			// description change.
			if (coord != null) {
				placemark.withGeometry(new Point().withCoordinates(Arrays.asList(coord)));
			}

			// The style is rebuilt on every update from the current count and maximum, so it can
			// follow the current counts.
			Style style = placemark
					.withTargetId(entityId)
					.createAndAddStyle();
			GEUtils.setStyleToPlacemark(style, styleKmzGE, placemark, entityId, numOfEntity, maxEntityInVehicle);

			GEUtils.setDescriptionToPlacemark(entityId, placemark, entityDescriptions.get(entityId));
			change.addToAbstractObject(placemark);
		}
	}

	/**
	 * Merges any number of id sets into a new set, and duplicates collapse. Example: {a,b} and
	 * {b,c} give {a,b,c}; no arguments give an empty set.
	 */
	private Set<String> createOneSetOfEntityIds(Set<String>... entityIds) {
		Set<String> resultsEntityIds = new HashSet<String>();
		for (Set<String> entityIdsTmp : entityIds) {
			resultsEntityIds.addAll(entityIdsTmp);
		}
		return resultsEntityIds;
	}
}
