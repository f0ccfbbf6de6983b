/*
 * Reads the paths file only when the module is requested, so the file
 * SerializationBetweenStationPathModuleFactory wrote must exist by then; no path search runs and
 * the injector is unused.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPaths;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;

/**
 * Binds the paths between stations that {@link SerializationBetweenStationPathModuleFactory} wrote
 * into the folder.
 */
public class DeserializationBetweenStationPathModuleFactory implements InitModuleFactory {

	private final File folder;

	public DeserializationBetweenStationPathModuleFactory(File folder) {
		this.folder = folder;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		// Shares FILE_NAME with the writer; a file holding another type fails the cast.
		final BetweenStationPaths paths = (BetweenStationPaths) ExtendIOUtils.readObject(new File(folder,
				SerializationBetweenStationPathModuleFactory.FILE_NAME));
		return new AbstractModule() {
			@Override
			protected void configure() {
				bind(BetweenStationPaths.class).toInstance(paths);
			}
		};
	}

}
