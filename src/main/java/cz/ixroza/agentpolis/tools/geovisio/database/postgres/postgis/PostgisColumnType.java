/*
 * Maps column types to their PostgreSQL or PostGIS SQL type names and to the Java classes their
 * values take. The four geometry constants carry SRID 4326 and render as geometry(TYPE,srid). The
 * other constants keep the -100 sentinel and render their plain name. Geometry types also wrap JTS
 * values in PostgisGeometry before they are saved.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.sql.Timestamp;

public enum PostgisColumnType implements ColumnType {

	GEOMETRY("geometry", 4326, Geometry.class), POINT("POINT", 4326, Point.class), LINE("LINESTRING", 4326,
			LineString.class), POLYGON("POLYGON", 4326, Polygon.class), INT_AUTOINCREMENT("serial"), LONG_AUTOINCREMENT(
			"bigserial"), INT("integer", int.class, Integer.class), LONG("bigint", long.class, Long.class), DOUBLE(
					"float8", double.class, Double.class), BOOLEAN("boolean", boolean.class, Boolean.class), STRING(
							"character varying", String.class) {
								@Override
								public boolean isString() {
									return true;
								}
							},INT2VECTOR("int2vector", Int2Vector.class), TIMESTAMP("timestamp", Timestamp.class), TIMESTAMP_WITH_TIME_ZONE(
									"timestamp with time zone", Timestamp.class);

	private final String description;
	/**
	 * -100 marks a type without an SRID; getSql and isGeometry test against it. Enum constants are
	 * single shared instances, so setSrid changes the SRID for every user of that constant in the
	 * JVM.
	 */
	private int srid = -100;
	private final Class<?>[] clazz;

	PostgisColumnType(String description, Class<?>... clazz) {
		this.description = description;
		this.clazz = clazz;
	}

	PostgisColumnType(String description, int srid, Class<?>... clazz) {
		this.description = description;
		this.srid = srid;
		this.clazz = clazz;
	}

	public void setSrid(int srid) {
		this.srid = srid;
	}

	@Override
	public String getSql() {
		// Example: POINT with SRID 4326 gives "geometry(POINT,4326 )", while INT gives "integer".
		if (srid == -100) {
			return description;
		} else {
			return "geometry(" + description + "," + srid + " )";
		}
	}

	@Override
	public boolean isGeometry() {
		// Only a positive SRID counts as geometry. An SRID of zero or a negative value other than
		// -100 still gets the geometry(...) wrapping in getSql, but makes this method return
		// false.
		return srid > 0;
	}

	@Override
	public Class<?>[] getCorrespondingClasses() {
		return clazz;
	}

	@Override
	public boolean isString() {
		return false;
	}

	@Override
	public boolean hasToBeModified() {
		return isGeometry();
	}

	@Override
	public Object modify(Object original) {
		// A value that is already a PostgisGeometry passes through unchanged. Any other value of a
		// geometry type is cast to Geometry, so a non-JTS object throws ClassCastException.
		// Non-geometry types return the value as is.
		if (isGeometry() && !(original instanceof PostgisGeometry)) {
			// geometry is in incorrect format - the geometry has to be converted to PostgisGeometry in order to be saved correctly
			return new PostgisGeometry((Geometry) original);
		} else {
			return original;
		}
	}

	@Override
	public String getDatabaseName() {
		// Returns the bare name without the geometry(...) wrapping, e.g. POINT rather than
		// geometry(POINT,4326 ).
		return description;
	}

}
