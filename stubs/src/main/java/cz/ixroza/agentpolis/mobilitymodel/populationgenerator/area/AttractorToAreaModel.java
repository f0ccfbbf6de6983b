/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModel;

/** The attractors of each model in each area, its subareas' included. */
public class AttractorToAreaModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<Attractor>> attractors = new HashMap<>();

    private static String key(Class<? extends AttractorModel> modelClass, String areaId) {
        return modelClass.getSimpleName() + ":" + areaId;
    }

    public void addAttractor(Class<? extends AttractorModel> modelClass, Area area, Attractor attractor) {
        for (Area a = area; a != null; a = a.getParent()) {
            attractors.computeIfAbsent(key(modelClass, a.getId()), k -> new ArrayList<>()).add(attractor);
        }
    }

    public List<Attractor> getAttractors(Class<? extends AttractorModel> modelClass, String areaId) {
        return attractors.getOrDefault(key(modelClass, areaId), new ArrayList<Attractor>());
    }
}