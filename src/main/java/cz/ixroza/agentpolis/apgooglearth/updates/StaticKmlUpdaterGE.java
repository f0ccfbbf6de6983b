/*
 * Serves the contents of a KML file as the origin view and never updates it: createOrigin parses
 * the file on each call, and fillUpdate adds nothing.
 */
package cz.ixroza.agentpolis.apgooglearth.updates;

import cz.ixroza.alite.googleearth.updates.Kmz;
import cz.ixroza.alite.googleearth.updates.MessageHolder;
import cz.ixroza.alite.googleearth.updates.RequestData;
import cz.ixroza.alite.googleearth.updates.UpdateKmlView;

import de.micromata.opengis.kml.v_2_2_0.Change;
import de.micromata.opengis.kml.v_2_2_0.Create;
import de.micromata.opengis.kml.v_2_2_0.Delete;
import de.micromata.opengis.kml.v_2_2_0.Kml;

import java.io.File;

public class StaticKmlUpdaterGE implements UpdateKmlView {

	private final File staticKml;

	public StaticKmlUpdaterGE(File staticKml) {
		this.staticKml = staticKml;
	}

	@Override
	public Kmz createOrigin(RequestData requestData) {
		// Kml.unmarshal reads the file anew on every call, so edits to it show on the next origin
		// request.
		return new Kmz(Kml.unmarshal(staticKml));
	}

	@Override
	public void fillUpdate(Create create, Change change, Delete delete, MessageHolder messageHolder,
			RequestData requestData) {
	}
}
