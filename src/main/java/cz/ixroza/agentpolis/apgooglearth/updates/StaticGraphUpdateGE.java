/*
 * Draws a fixed set of polylines once, all in one colour, and never changes them afterwards.
 * createOrigin turns each inner coordinate list into its own placemark; fillUpdate emits nothing,
 * so later updates leave the drawing as it was.
 */
package cz.ixroza.agentpolis.apgooglearth.updates;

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
import de.micromata.opengis.kml.v_2_2_0.Style;

import java.awt.Color;
import java.util.List;

public class StaticGraphUpdateGE implements UpdateKmlView {

	private final Color graphColor;

	/**
	 * Each inner list becomes one polyline; an empty outer list yields an empty document.
	 */
	private final List<List<Coordinate>> coordinates;
	
	public StaticGraphUpdateGE(List<List<Coordinate>> coordinates, Color graphColor) {
		this.coordinates = coordinates;
		this.graphColor = graphColor;
	}

	@Override
	public Kmz createOrigin(RequestData requestData) {
		Kml kml = KmlBufferedFactory.getInstance().getKml();

		Document document = kml.createAndSetDocument();


		for (List<Coordinate> coordinateInner : coordinates) {

			Placemark placemark = new Placemark();

			// Tessellation lets the line follow the terrain between vertices instead of cutting
			// straight through it.
			placemark.createAndSetLineString().withTessellate(true).withCoordinates(coordinateInner);

			Style style = placemark.createAndAddStyle();

			// Every line uses the same width of 1 and graphColor converted to KML's colour form.
			style.createAndSetLineStyle().withWidth(1).withColor(KmlUtils.colorToKmlColor(graphColor));

			document.addToFeature(placemark);
		}

		return new Kmz(kml);
	}

	@Override
	public void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder, RequestData requestData) {
		// In this class, we do not need to prepare anything after the update
		// request
	}
}
