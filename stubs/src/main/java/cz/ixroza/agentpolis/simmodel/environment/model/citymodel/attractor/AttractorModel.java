/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import java.io.Serializable;
import java.util.Map;

/** The attractors of one activity, by id. */
public abstract class AttractorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Long, Attractor> attractors;

    protected AttractorModel(Map<Long, Attractor> attractors) {
        this.attractors = attractors;
    }

    public Map<Long, Attractor> getAttractors() {
        return attractors;
    }
}