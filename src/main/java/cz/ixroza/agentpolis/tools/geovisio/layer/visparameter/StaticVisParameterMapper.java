package cz.ixroza.agentpolis.tools.geovisio.layer.visparameter;

import java.awt.Color;

/**
 * Example of {@link VisParameterMapper}, it has the same parameters for all object given to it. 
 *
 */
public class StaticVisParameterMapper implements VisParameterMapper {

	private final VisParameters params;

	/**
	 * The same instance is returned for every object, null included, and the argument is never
	 * read.
	 */
	public StaticVisParameterMapper(Color color, double styleParameter) {
		params = new VisParameters(color, styleParameter);
	}

	@Override
	public VisParameters getVisParameter(Object object) {
		return params;
	}

}
