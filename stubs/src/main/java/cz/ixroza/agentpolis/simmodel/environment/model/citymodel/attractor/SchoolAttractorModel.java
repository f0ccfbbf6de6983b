/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import java.util.Map;

public class SchoolAttractorModel extends NodeMappedAttractorModel {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public SchoolAttractorModel(Map attractors, Map nodeToAttractor) {
        super(attractors, nodeToAttractor);
    }
}