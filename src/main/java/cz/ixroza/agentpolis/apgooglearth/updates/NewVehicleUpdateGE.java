/*
 * Keeps the viewer's picture of vehicles in step with the simulation through KML update messages,
 * and restyles each vehicle from how many agents it carries. createOrigin returns an empty
 * document with a fixed id and builds per-entity icon styles. fillUpdate needs those styles and
 * skips entities without one; it diffs the vehicles reported for the requested region against
 * those sent last time and emits Create, Change and Delete entries. Calls to fillUpdate are
 * serialized on the instance because each one reads and replaces the remembered set.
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
import java.util.Map.Entry;
import java.util.Set;

public class NewVehicleUpdateGE implements UpdateKmlView {

	private final Map<String, EntityGE<StyleGE>> entityData;

	/**
	 * Filled by createOrigin; fillUpdate ignores any id that is not a key here.
	 */
	private final Map<String, EntityGE<StyleKmzGE>> entityKmzData = new HashMap<String, EntityGE<StyleKmzGE>>();

	private final IVehicleGE vehicleGE;

	/**
	 * Ids created or moved by the last fillUpdate; the next call diffs against this set.
	 */
	private final Set<String> visibleEntitiesFromPreviousUpdate = new HashSet<String>();

	/**
	 * Id given to the origin document so that created placemarks can target it.
	 */
	private final String DOCUMENT_ID = "DOCUMENT_ID";

	public NewVehicleUpdateGE(Map<String, EntityGE<StyleGE>> entityData, IVehicleGE vehicleGE) {
		this.entityData = entityData;
		this.vehicleGE = vehicleGE;
	}

	@Override
	public Kmz createOrigin(RequestData requestData) {
		Kml kml = KmlBufferedFactory.getInstance().getKml();

		Kmz kmz = new Kmz(kml);

		Document document = kml.createAndSetDocument();
		document.withId(DOCUMENT_ID);
		
		// iterate the loaded information about entities (vehicles) and temporarily store
		// the information about it for the updates of the google earth
		for (Entry<String, EntityGE<StyleGE>> entry : entityData.entrySet()) {
			EntityGE<StyleGE> entityGE = entry.getValue();
			StyleGE styleGE = entityGE.getStyleGE();
			// The Kmz is passed so that the resulting style carries an icon path, which placemarks
			// use later.
			StyleKmzGE styleKmzGE = GEUtils.addIconPathToKmzStyleGE(styleGE, kmz);
			EntityGE<StyleKmzGE> entityKmzGe = new EntityGE<StyleKmzGE>(styleKmzGE, entityGE.getEntityName());
			entityKmzData.put(entry.getKey(), entityKmzGe);
		}

		return kmz;
	}

	@Override
	public void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder,
			RequestData requestData) {
		// Held for the whole update so that two requests cannot interleave the read, the diff and
		// the replacement of visibleEntitiesFromPreviousUpdate.
		synchronized (this) {

			String regionBoundsInStr = requestData.query;

			// the region bounds to show are read from the request query
			RegionBounds requestRegionBounds = RegionBounds.createRegionBounds(regionBoundsInStr);

			Map<String, Coordinate> entityPosition = vehicleGE.getEntityPosition(requestRegionBounds);
			Map<String, String> entityDescriptions = vehicleGE.getDescription();
			Map<String, Long> numOfAgentInEntity = vehicleGE.getNumOfAgentInVehicle();
			// Largest agent count over all vehicles, or 1 when no counts exist; it is handed,
			// together with each vehicle's own count, to GEUtils.setStyleToPlacemark.
			long maxEntityInVehicle = getMaxNumOfAgentInEntityOrReturnOne(numOfAgentInEntity);

			Set<String> updateEntities = new HashSet<String>();
			// Begins as all previously shown ids; ids still reported are removed below, leaving
			// those no longer reported. Example: shown {a,b} and reported {b,c} give update {b},
			// create {c} and delete {a}.
			Set<String> deleteEntities = new HashSet<String>(visibleEntitiesFromPreviousUpdate);
			Set<String> createEntities = new HashSet<String>();

			// classify entity to whether will be updated, deleted or created
			for (String entityId : entityPosition.keySet()) {
				if (!entityKmzData.containsKey(entityId)) {
					// there is no information about entity in static java
					// corresponding classes, therefore we ignore it
					continue;
				}
				if (visibleEntitiesFromPreviousUpdate.contains(entityId)) {
					/*
					 * entity was visible the google earth also in previous
					 * update, therefore it will be only updated and not deleted
					 */
					updateEntities.add(entityId);
					deleteEntities.remove(entityId);
				} else {
					createEntities.add(entityId);
				}
			}

			// moving entities
			for (String entityId : updateEntities) {
				EntityGE<StyleKmzGE> entityGE = entityKmzData.get(entityId);

				// We have to create "Change" object to tell google earth that
				// the entity is only moving, not created
				Coordinate coord = entityPosition.get(entityId);

				// Null when the vehicle has no entry in the count map; it is passed on unchanged.
				Long numOfEntity = numOfAgentInEntity.get(entityId);

				StyleKmzGE styleKmzGE = entityGE.getStyleGE();

				Point point = new Point().withCoordinates(Arrays.asList(coord));

				Placemark placemark = new Placemark();
				placemark.withTargetId(entityId);
				placemark.withGeometry(point);

				// A moving vehicle's style is rebuilt on every update from its current count and
				// the current maximum, so the style can follow changing counts rather than staying
				// as created.
				Style style = placemark
						.withTargetId(entityId)
						.createAndAddStyle();
				GEUtils.setStyleToPlacemark(style, styleKmzGE, placemark, entityId, numOfEntity, maxEntityInVehicle);

				GEUtils.setDescriptionToPlacemark(entityId, placemark, entityDescriptions.get(entityId));
				change.addToAbstractObject(placemark);
			}

			for (String entityId : createEntities) {
				Document document = new Document();
				// Each created placemark is wrapped in its own Document that targets the origin
				// document, which tells the KML Create where to insert it.
				document.withTargetId(DOCUMENT_ID);

				EntityGE<StyleKmzGE> entityGE = entityKmzData.get(entityId);

				Coordinate coord = entityPosition.get(entityId);

				Placemark placemark = new Placemark();
				placemark.withName(entityGE.getEntityName()).withId(entityId).createAndSetPoint()
						.withCoordinates(Arrays.asList(coord));

				GEUtils.setDescriptionToPlacemark(entityId, placemark, entityDescriptions.get(entityId));

				Long numOfEntity = numOfAgentInEntity.get(entityId);
				Style style = placemark
						.withId(entityId)
						.createAndAddStyle();
				GEUtils.setStyleToPlacemark(style, entityGE.getStyleGE(), placemark, entityId, numOfEntity, maxEntityInVehicle);

				document.addToFeature(placemark);

				create.addToContainer(document);
			}

			// The new visible set is the union of the moved and created ids; deletes use the copy
			// taken earlier, so replacing the set first does no harm.
			visibleEntitiesFromPreviousUpdate.clear();
			visibleEntitiesFromPreviousUpdate.addAll(updateEntities);
			visibleEntitiesFromPreviousUpdate.addAll(createEntities);

			for (String entityId : deleteEntities) {
				Placemark placemark = new Placemark();
				placemark.withTargetId(entityId);

				delete.addToFeature(placemark);
			}
		}
	}

	/**
	 * Returns the largest value, or 1 for an empty map, because Collections.max throws
	 * NoSuchElementException on an empty collection. Example: {v1=2, v2=5} gives 5.
	 */
	private long getMaxNumOfAgentInEntityOrReturnOne(Map<String, Long> numOfAgentInEntity) {
		long maxNumOfAgentInEntity = 1;
		if (numOfAgentInEntity.size() > 0) {
			maxNumOfAgentInEntity = Collections.max(numOfAgentInEntity.values());
		}
		return maxNumOfAgentInEntity;
	}

}
