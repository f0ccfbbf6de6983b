/*
 * Keeps the viewer's picture of moving entities in step with the simulation through KML update
 * messages. createOrigin returns an empty document with a fixed id, and it also builds a
 * per-entity icon style from the static entity data. fillUpdate depends on those styles and skips
 * every entity without one, so createOrigin must run first. Each fillUpdate compares the entities
 * agentGE reports for the requested region with those sent last time, emits Create, Change and
 * Delete entries, and then remembers the new set.
 */
package cz.ixroza.agentpolis.apgooglearth.updates;

import cz.ixroza.agentpolis.apgooglearth.agent.IAgentGE;
import cz.ixroza.agentpolis.apgooglearth.data.EntityGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleKmzGE;
import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import cz.ixroza.agentpolis.apgooglearth.utils.GEUtils;
import cz.ixroza.alite.googleearth.kml.KmlBufferedFactory;
import cz.ixroza.alite.googleearth.updates.KmlUtils;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NewAgentUpdateGE implements UpdateKmlView {

	private final IAgentGE agentGE;

	/**
	 * Static styles keyed by entity id, as handed in; only createOrigin reads them, turning them
	 * into entityKmzData.
	 */
	private final Map<String, EntityGE<StyleGE>> entityData;

	/**
	 * Filled by createOrigin; fillUpdate treats an id as known only if it is a key here.
	 */
	private final Map<String, EntityGE<StyleKmzGE>> entityKmzData = new HashMap<String, EntityGE<StyleKmzGE>>();

	/**
	 * When true, each coordinate sent in a create or a change is first passed through
	 * GEUtils.coordinateNoise.
	 */
	private final boolean coordinateNoise;

	private final RegionBounds globalRegionBounds;

	/**
	 * Ids that the last fillUpdate created or moved, which are the placemarks the viewer currently
	 * holds; the next call diffs against this set.
	 */
	private final Set<String> visibleEntitiesFromPreviousUpdate = new HashSet<String>();

	/**
	 * Id of the origin document; created placemarks are wrapped in a Document that targets it so
	 * the viewer inserts them there.
	 */
	private final String DOCUMENT_ID = "DOCUMENT_ID";

	public NewAgentUpdateGE(Map<String, EntityGE<StyleGE>> entityData, IAgentGE agentGE, boolean coordinateNoise,
			RegionBounds globalRegionBounds) {
		this.agentGE = agentGE;
		this.entityData = entityData;
		this.coordinateNoise = coordinateNoise;
		this.globalRegionBounds = globalRegionBounds;
	}

	@Override
	public Kmz createOrigin(RequestData requestData) {
		Kml kml = KmlBufferedFactory.getInstance().getKml();

		Kmz kmz = new Kmz(kml);

		Document document = kml.createAndSetDocument();
		document.withId(DOCUMENT_ID);

		// iterate the loaded information about entities and temporarily store
		// the information about it for the updates of the google earth
		for (Entry<String, EntityGE<StyleGE>> entry : entityData.entrySet()) {
			EntityGE<StyleGE> entityGE = entry.getValue();
			StyleGE styleGE = entityGE.getStyleGE();

			// GEUtils gets the Kmz so that the returned style carries an icon path usable from it;
			// that path later becomes the icon href of created placemarks.
			StyleKmzGE styleKmzGE = GEUtils.addIconPathToKmzStyleGE(styleGE, kmz);

			EntityGE<StyleKmzGE> entityKmzGe = new EntityGE<StyleKmzGE>(styleKmzGE, entityGE.getEntityName());
			entityKmzData.put(entry.getKey(), entityKmzGe);

		}

		return kmz;
	}

	@Override
	public void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder,
			RequestData requestData) {

		String regionBoundsInStr = requestData.query;
		// The request query string is parsed into the region asked for; only entities that agentGE
		// reports for that region can be created or moved.
		RegionBounds requestRegionBounds = RegionBounds.createRegionBounds(regionBoundsInStr);

		Map<String, Coordinate> agentPosition = agentGE.getEntityPosition(requestRegionBounds);
		Map<String, String> entityDescriptions = agentGE.getDescription();

		Set<String> updateEntities = new HashSet<String>();
		// Starts as everything shown before; ids still reported are removed below, so what remains
		// is what vanished. Example: shown {a,b} and reported {b,c} give update {b}, create {c}
		// and delete {a}.
		Set<String> deleteEntities = new HashSet<String>(visibleEntitiesFromPreviousUpdate);
		Set<String> createEntities = new HashSet<String>();

		// classify entity to whether will be updated, deleted or created
		for (String entityId : agentPosition.keySet()) {
			if (!entityKmzData.containsKey(entityId)) {
				// there is no information about entity in static java
				// corresponding classes, therefore we ignore it
				continue;
			}
			if (visibleEntitiesFromPreviousUpdate.contains(entityId)) {
				/*
				 * entity was visible the google earth also in previous update,
				 * therefore it will be only updated and not deleted
				 */
				updateEntities.add(entityId);
				deleteEntities.remove(entityId);
			} else {
				createEntities.add(entityId);
			}
		}

		for (String entityId : createEntities) {
			// Each new placemark gets its own Document whose targetId names the origin document,
			// which is how a KML Create says which container to add to.
			Document document = new Document();
			document.withTargetId(DOCUMENT_ID);

			EntityGE<StyleKmzGE> entityGE = entityKmzData.get(entityId);

			Coordinate coord = agentPosition.get(entityId);
			if (coordinateNoise) {
				coord = GEUtils.coordinateNoise(coord);
			}

			Placemark placemark = new Placemark();
			placemark.withName(entityGE.getEntityName()).withId(entityId).createAndSetPoint()
					.withCoordinates(Arrays.asList(coord));

			GEUtils.setDescriptionToPlacemark(entityId, placemark, entityDescriptions.get(entityId));

			StyleKmzGE styleKmzGE = entityGE.getStyleGE();
			// The style is inline in the placemark: icon scale, colour and href come from the kmz
			// style, and the label uses its text colour at scale 1.
			Style style = placemark
					.withId(entityId)
					.createAndAddStyle();

			style.createAndSetIconStyle().withScale(styleKmzGE.getScale())
					.withColor(KmlUtils.colorToKmlColor(styleKmzGE.getColor())).createAndSetIcon()
					.withHref(styleKmzGE.getPathToIcon());

			style.createAndSetLabelStyle().withColor(KmlUtils.colorToKmlColor(styleKmzGE.getTextColor()))
					.withScale(1d);

			document.addToFeature(placemark);

			create.addToContainer(document);
		}

		for (String entityId : updateEntities) {
			// Update the positions of entities in google earth
			Coordinate coord = agentPosition.get(entityId);
			if (coordinateNoise) {
				coord = GEUtils.coordinateNoise(coord);
			}

			// A Change placemark carrying only a targetId replaces just the fields it lists, here
			// the point and the description; the name and style stay as they were created.
			Point point = new Point().withCoordinates(Arrays.asList(coord));

			Placemark placemark = new Placemark();
			placemark.withTargetId(entityId);
			placemark.withGeometry(point);

			GEUtils.setDescriptionToPlacemark(entityId, placemark, entityDescriptions.get(entityId));

			change.addToAbstractObject(placemark);
		}

		// The visible set is replaced before the deletes are emitted; this order does not matter
		// because deleteEntities is a copy taken earlier.
		visibleEntitiesFromPreviousUpdate.clear();
		visibleEntitiesFromPreviousUpdate.addAll(updateEntities);
		visibleEntitiesFromPreviousUpdate.addAll(createEntities);

		// A Delete needs only the targetId of the placemark to remove.
		for (String entityId : deleteEntities) {
			Placemark placemark = new Placemark();
			placemark.withTargetId(entityId);

			delete.addToFeature(placemark);
		}
	}

}
