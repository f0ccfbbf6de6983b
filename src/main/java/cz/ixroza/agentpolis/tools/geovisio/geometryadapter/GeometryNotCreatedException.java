/*
 * Checked exception thrown by adapters when a coordinate lookup fails, keeping the reader's
 * CoordinateNotCreatedException as its cause.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter;

import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader.CoordinateNotCreatedException;

public class GeometryNotCreatedException extends Exception {

    private static final long serialVersionUID = -7570318668133243999L;

    public GeometryNotCreatedException(CoordinateNotCreatedException e) {
        super(e);
    }

}
