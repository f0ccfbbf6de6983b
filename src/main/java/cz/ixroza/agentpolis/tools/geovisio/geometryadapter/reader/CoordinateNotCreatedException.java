/*
 * Checked exception for an object whose coordinate cannot be found; the message includes the
 * object's string form.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

public class CoordinateNotCreatedException extends Exception{

	private static final long serialVersionUID = -2573067341196923550L;

	public CoordinateNotCreatedException(Object agentId) {
		super("Coordinate for object cannot be created: " + agentId);
	}

}
