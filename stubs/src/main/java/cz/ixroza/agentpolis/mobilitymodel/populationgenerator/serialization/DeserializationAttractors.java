/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization;

import java.io.File;
import java.util.List;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/** Binds the attractor models that SerializationAttractors wrote into the folder. */
public class DeserializationAttractors implements InitModuleFactory {

    private final File folder;

    public DeserializationAttractors(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractModule injectModule(Injector injector) {
        final List<AttractorModel> models = (List<AttractorModel>) ExtendIOUtils.readObject(new File(folder,
                SerializationAttractors.FILE_NAME));
        return new AbstractModule() {
            @SuppressWarnings("rawtypes")
            @Override
            protected void configure() {
                for (AttractorModel model : models) {
                    bind((Class) model.getClass()).toInstance(model);
                }
            }
        };
    }
}