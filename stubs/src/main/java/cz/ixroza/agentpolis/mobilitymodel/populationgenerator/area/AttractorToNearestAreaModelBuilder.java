/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.util.Arrays;
import java.util.List;
import com.google.inject.Binding;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.LeisureAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.OtherAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.SchoolAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopDailyAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.ShopLongTermAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.WorkAttractorModel;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianEdge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;

/** Puts the attractors of every bound attractor model in the area nearest to their nodes. */
public class AttractorToNearestAreaModelBuilder {

    private static final List<Class<? extends AttractorModel>> MODELS = Arrays.asList(WorkAttractorModel.class,
            SchoolAttractorModel.class, ShopDailyAttractorModel.class, ShopLongTermAttractorModel.class,
            LeisureAttractorModel.class, OtherAttractorModel.class);

    private final Injector injector;

    private final NearestElementUtil<Area> nearestAreaUtil;

    private final Graph<PedestrianNode, PedestrianEdge> graph;

    public AttractorToNearestAreaModelBuilder(Injector injector, NearestElementUtil<Area> nearestAreaUtil,
            Graph<PedestrianNode, PedestrianEdge> graph) {
        this.injector = injector;
        this.nearestAreaUtil = nearestAreaUtil;
        this.graph = graph;
    }

    public AttractorToAreaModel buildAttractorToAreaModel() {
        AttractorToAreaModel model = new AttractorToAreaModel();
        for (Class<? extends AttractorModel> modelClass : MODELS) {
            Binding<? extends AttractorModel> binding = injector.getExistingBinding(com.google.inject.Key.get(modelClass));
            if (binding == null) {
                continue;
            }
            for (Attractor attractor : binding.getProvider().get().getAttractors().values()) {
                PedestrianNode node = graph.getNodeByNodeId(attractor.nodeId);
                Area area = node == null ? null : nearestAreaUtil.getNearestElement(node.getLatLon());
                if (area != null) {
                    model.addAttractor(modelClass, area, attractor);
                }
            }
        }
        return model;
    }
}