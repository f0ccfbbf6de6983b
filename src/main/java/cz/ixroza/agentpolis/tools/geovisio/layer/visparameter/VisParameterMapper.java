package cz.ixroza.agentpolis.tools.geovisio.layer.visparameter;

/**
 * 
 * Interface that provides parameters that the visualized object can have (color
 * and style parameter). A class that implements this interface needs to be
 * given to GeoVis module that the visualized objects can have some
 * visualization parameters such as color, style_parameter
 * 
 * 
 */
public interface VisParameterMapper {

	/**
	 * Provides visualization parameters of the object given to it
	 * 
	 * @param object
	 *            object for visualization parameters
	 * @return {@link VisParameters} of object
	 */
	VisParameters getVisParameter(Object object);

}
