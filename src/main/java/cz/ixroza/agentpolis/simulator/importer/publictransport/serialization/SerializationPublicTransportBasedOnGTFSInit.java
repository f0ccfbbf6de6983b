/*
 * Decorates the GTFS public transport init: its module is returned unchanged, and as a side effect
 * the model is written to FILE_NAME in the folder.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.serialization;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.NewPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Runs the public transport init and writes the model it filled into the folder.
 */
public class SerializationPublicTransportBasedOnGTFSInit implements InitModuleFactory {

	static final String FILE_NAME = "PublicTransportModel.ser";

	private final NewPublicTransportBasedOnGTFSInit publicTransportInit;
	private final File folder;

	public SerializationPublicTransportBasedOnGTFSInit(NewPublicTransportBasedOnGTFSInit publicTransportInit, File folder) {
		this.publicTransportInit = publicTransportInit;
		this.folder = folder;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		// The inner init runs first so the model fetched next already holds what it added; the
		// injector must be able to provide PublicTransportModel.
		AbstractModule module = publicTransportInit.injectModule(injector);
		try {
			ExtendIOUtils.writeObject(new File(folder, FILE_NAME), injector.getInstance(PublicTransportModel.class));
		} catch (IOException e) {
			// injectModule declares no checked exceptions, so a failed write is rethrown
			// unchecked.
			throw new UncheckedIOException(e);
		}
		return module;
	}

}
