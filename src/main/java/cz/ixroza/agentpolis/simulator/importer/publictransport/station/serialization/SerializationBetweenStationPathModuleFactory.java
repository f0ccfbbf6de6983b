/*
 * Runs the path search through the wrapped factory, returns its module unchanged and writes the
 * paths it found to FILE_NAME in the folder.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.BetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Finds the paths between stations and writes them into the folder.
 */
public class SerializationBetweenStationPathModuleFactory implements InitModuleFactory {

	static final String FILE_NAME = "BetweenStationPaths.ser";

	private final BetweenStationPathModuleFactory betweenStationPathModuleFactory;
	private final File folder;

	public SerializationBetweenStationPathModuleFactory(BetweenStationPathModuleFactory betweenStationPathModuleFactory,
			File folder) {
		this.betweenStationPathModuleFactory = betweenStationPathModuleFactory;
		this.folder = folder;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		// Must come before the write, because the getter returns null until the wrapped factory's
		// injectModule has run.
		AbstractModule module = betweenStationPathModuleFactory.injectModule(injector);
		try {
			ExtendIOUtils.writeObject(new File(folder, FILE_NAME), betweenStationPathModuleFactory.getBetweenStationPaths());
		} catch (IOException e) {
			// injectModule declares no checked exceptions, so a failed write is rethrown unchecked
			// and aborts the init.
			throw new UncheckedIOException(e);
		}
		return module;
	}

}
