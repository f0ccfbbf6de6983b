/*
 * Contract for turning a source object into a JTS Coordinate, with connect and close bracketing
 * any resources the lookups need.
 */
package cz.ixroza.agentpolis.tools.geovisio.geometryadapter.reader;

import com.vividsolutions.jts.geom.Coordinate;

import java.sql.SQLException;

public interface CoordinateReader {

	public Coordinate getCoordinate(Object source) throws SQLException, CoordinateNotCreatedException;

	public void close() throws SQLException;

	public void connect() throws SQLException, ClassNotFoundException;
}
