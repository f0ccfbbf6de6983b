/*
 * Reads the model file only when the module is requested, so the file must exist by then; the
 * injector is not used, and the deserialized instance itself is bound.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport.serialization;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

import java.io.File;

/**
 * Binds the public transport model that {@link SerializationPublicTransportBasedOnGTFSInit} wrote
 * into the folder.
 */
public class DeserializationPublicTransportBasedOnGTFSInit implements InitModuleFactory {

	private final File folder;

	public DeserializationPublicTransportBasedOnGTFSInit(File folder) {
		this.folder = folder;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		// The file name comes from the writing class so both sides agree; a file holding another
		// type fails the cast with ClassCastException.
		final PublicTransportModel model = (PublicTransportModel) ExtendIOUtils.readObject(new File(folder,
				SerializationPublicTransportBasedOnGTFSInit.FILE_NAME));
		return new AbstractModule() {
			@Override
			protected void configure() {
				bind(PublicTransportModel.class).toInstance(model);
			}
		};
	}

}
