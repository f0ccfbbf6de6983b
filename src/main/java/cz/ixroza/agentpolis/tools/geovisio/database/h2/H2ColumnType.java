/*
 * Maps each H2 column type to the SQL type text used both as its SQL and as its database name, and
 * to the Java classes its values may hold. Only GEOMETRY reports isGeometry, and only STRING
 * overrides isString to true. No constant needs value modification, so modify always returns its
 * input unchanged.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.sql.Time;
import java.sql.Timestamp;

public enum H2ColumnType implements ColumnType {
	
	/**
	 * Auto-increment, STRING_IGNORECASE and OTHER list no classes, so getCorrespondingClasses
	 * returns an empty array for them.
	 */
	INT_AUTOINCREMENT("INT AUTO_INCREMENT"), LONG_AUTOINCREMENT("BIGINT AUTO_INCREMENT"),

	BYTE("TINYINT", byte.class, Byte.class), SHORT("SMALLINT", short.class, Short.class), 
	INT("INT", int.class, Integer.class), LONG("BIGINT", long.class, Long.class),
	
	FLOAT("REAL", float.class, Float.class), DOUBLE("FLOAT8", double.class, Double.class),
	
	BOOLEAN("BOOLEAN", boolean.class, Boolean.class),
	
	CHAR("CHAR", char.class, Character.class), 
	/**
	 * The inserter binds values of isString columns with setString, so only STRING columns get
	 * text conversion; CHAR and STRING_IGNORECASE values go through setObject.
	 */
	STRING("VARCHAR", String.class) {
		@Override
		public boolean isString() {
			return true;
		}
	}, 
	STRING_IGNORECASE("VARCHAR_IGNORECASE"),
	
	TIME("TIME", Time.class), TIMESTAMP("TIMESTAMP", Timestamp.class),
	
	BINARY("BINARY", byte[].class), OTHER("OTHER"),

	GEOMETRY("GEOMETRY", Point.class, LineString.class, Polygon.class);
	
	private final String description;
	
	/**
	 * Holds the varargs classes, for example three entries for GEOMETRY and one for STRING.
	 */
	private final Class<?>[] clazz;
	
	H2ColumnType(String description, Class<?>... clazz) {
		this.description = description;
		this.clazz = clazz;
	}
	
	@Override
	public String getSql() {
		return description;
	}

	@Override
	public boolean isGeometry() {
		return this == GEOMETRY;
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
		return false;
	}

	@Override
	public Object modify(Object original) {
		return original;
	}

	@Override
	public String getDatabaseName() {
		return description;
	}

}
