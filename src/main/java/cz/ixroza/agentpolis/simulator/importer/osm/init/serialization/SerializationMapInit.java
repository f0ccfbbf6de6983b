/*
 * Wraps another map init: the inner init builds the map, it is written to FILE_NAME in the folder,
 * and that same MapData becomes this init's map.
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init.serialization;

import cz.ixroza.agentpolis.simulator.importer.osm.init.AMapInit;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Builds the map with the given map init and writes it into the folder.
 */
public class SerializationMapInit extends AMapInit {

	static final String FILE_NAME = "MapData.ser";

	private final AMapInit mapInit;
	private final File folder;

	public SerializationMapInit(AMapInit mapInit, File folder) {
		this.mapInit = mapInit;
		this.folder = folder;
	}

	@Override
	protected MapData createMap(File mapFile) {
		mapInit.initMap(mapFile);
		try {
			ExtendIOUtils.writeObject(new File(folder, FILE_NAME), mapInit.getMapData());
		} catch (IOException e) {
			// initMap declares no checked exceptions, so a failed write is rethrown unchecked and
			// stops the init.
			throw new UncheckedIOException(e);
		}
		return mapInit.getMapData();
	}

}
