/*
 * Reader for sources that already are Coordinates: the source is cast and returned unchanged, and
 * connect and close do nothing since nothing is held.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

import com.vividsolutions.jts.geom.Coordinate;

import java.sql.SQLException;

public class CoordinateReturnerReader implements CoordinateReader {

	@Override
	public Coordinate getCoordinate(Object source) throws SQLException {
		return (Coordinate) source;
	}

	@Override
	public void close() throws SQLException {

	}

	@Override
	public void connect() throws SQLException, ClassNotFoundException {

	}


}
