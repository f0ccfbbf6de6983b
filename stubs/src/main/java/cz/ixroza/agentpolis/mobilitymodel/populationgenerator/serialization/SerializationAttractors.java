/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.serialization;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.LeisureAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.OtherAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.SchoolAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopDailyAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopLongTermAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.WorkAttractorModel;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import cz.ixroza.agentpolis.util.io.ExtendIOUtils;

/** Writes the bound attractor models into the folder. */
public class SerializationAttractors implements InitFactory {

    static final String FILE_NAME = "Attractors.ser";

    static final List<Class<? extends AttractorModel>> MODELS = Arrays.asList(WorkAttractorModel.class,
            SchoolAttractorModel.class, ShopDailyAttractorModel.class, ShopLongTermAttractorModel.class,
            LeisureAttractorModel.class, OtherAttractorModel.class);

    private final File folder;

    public SerializationAttractors(File folder) {
        this.folder = folder;
    }

    @Override
    public void initRestEnvironment(Injector injector) {
        ArrayList<AttractorModel> models = new ArrayList<>();
        for (Class<? extends AttractorModel> modelClass : MODELS) {
            Binding<? extends AttractorModel> binding = injector.getExistingBinding(Key.get(modelClass));
            if (binding != null) {
                models.add(binding.getProvider().get());
            }
        }
        try {
            ExtendIOUtils.writeObject(new File(folder, FILE_NAME), models);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}