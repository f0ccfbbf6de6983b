/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import java.util.Map;

public class WorkAttractorModel extends AttractorModel {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public WorkAttractorModel(Map attractors) {
        super(attractors);
    }
}