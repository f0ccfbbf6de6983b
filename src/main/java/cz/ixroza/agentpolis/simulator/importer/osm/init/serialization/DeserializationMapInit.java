package cz.ixroza.agentpolis.simulator.importer.osm.init.serialization;

import cz.ixroza.agentpolis.simulator.importer.osm.init.AMapInit;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;

/**
 * Reads the map that {@link SerializationMapInit} wrote into the folder; the map file is not read.
 */
public class DeserializationMapInit extends AMapInit {

	private final File folder;

	public DeserializationMapInit(File folder) {
		this.folder = folder;
	}

	@Override
	protected MapData createMap(File mapFile) {
		return (MapData) ExtendIOUtils.readObject(new File(folder, SerializationMapInit.FILE_NAME));
	}

}