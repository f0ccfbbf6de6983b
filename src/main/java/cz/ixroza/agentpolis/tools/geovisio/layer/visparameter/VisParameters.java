package cz.ixroza.agentpolis.tools.geovisio.layer.visparameter;

import java.awt.Color;

/**
 * 
 * Holds {@link #color} of and {@link #styleParameter} of visualized object.
 * 
 * 
 */
public class VisParameters {

	public final Color color;

	public final double styleParameter;

	/**
	 * Both fields are final, so one instance can be shared by many objects.
	 */
	public VisParameters(Color color, double styleParameter) {
		this.color = color;
		this.styleParameter = styleParameter;
	}

}
