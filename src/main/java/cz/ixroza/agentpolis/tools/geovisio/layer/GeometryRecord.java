/*
 * Mutable record that pairs a geometry with an optional id, a from/to time interval, a color
 * packed into one int, a numeric style parameter and a map of descriptive attributes. Color and
 * style parameter can be given directly or read from a VisParameters object, and setVisParameter
 * applies that conversion after construction. Layer.addRecord hands these records to its table
 * inserter.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.VisParameters;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GeometryRecord<T extends Geometry> {

	/**
	 * Stays null unless it is given by an id-taking constructor or by setGeometryId; idIsSet
	 * reports whether it was assigned.
	 */
	private Object geometryId = null;
	private T geometry;
	private Timestamp fromTime;
	private Timestamp toTime;
	/**
	 * Packed color value, as produced by getRGB on the visualisation parameters' color.
	 */
	private int color;
	private double styleParameter;
	private Map<String, Object> description;

	public GeometryRecord() {

	}

	/**
	 * Leaves geometryId null, so idIsSet returns false for records built this way.
	 */
	public GeometryRecord(T geometry, Timestamp fromTime, Timestamp toTime, double styleParameter, int color,
			Map<String, Object> description) {

		this.geometry = geometry;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.color = color;
		this.styleParameter = styleParameter;
		this.description = description;
	}

	public GeometryRecord(Object geometryId, T geometry, Timestamp fromTime, Timestamp toTime, double styleParameter,
			int color, Map<String, Object> description) {
		this.geometryId = geometryId;
		this.geometry = geometry;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.color = color;
		this.styleParameter = styleParameter;
		this.description = description;
	}

	/**
	 * Copies styleParameter and the getRGB value of visParameters.color, so neither visParameters
	 * nor its color may be null.
	 */
	public GeometryRecord(T geometry, Timestamp fromTime, Timestamp toTime, VisParameters visParameters,
			Map<String, Object> description) {
		this(geometry, fromTime, toTime, visParameters.styleParameter, visParameters.color.getRGB(), description);
	}

	/**
	 * Same conversion as the constructor above, but it also sets the id.
	 */
	public GeometryRecord(Object id, T geometry, Timestamp fromTime, Timestamp toTime, VisParameters visParameters,
			Map<String, Object> description) {
		this(id, geometry, fromTime, toTime, visParameters.styleParameter, visParameters.color.getRGB(), description);
	}

	public int getColor() {
		return color;
	}

	public Object getGeometryId() {
		return geometryId;
	}

	public T getGeometry() {
		return geometry;
	}

	public Timestamp getFromTime() {
		return fromTime;
	}

	public Timestamp getToTime() {
		return toTime;
	}

	public double getStyleParameter() {
		return styleParameter;
	}

	public Map<String, Object> getDescription() {
		return description;
	}

	public void setGeometryId(Object geometryId) {
		this.geometryId = geometryId;
	}

	public void setGeometry(T geometry) {
		this.geometry = geometry;
	}

	public void setFromTime(Timestamp fromTime) {
		this.fromTime = fromTime;
	}

	public void setToTime(Timestamp toTime) {
		this.toTime = toTime;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStyleParameter(double styleParameter) {
		this.styleParameter = styleParameter;
	}

	public void setDescription(Map<String, Object> description) {
		this.description = description;
	}

	public boolean idIsSet() {
		return this.geometryId != null;
	}

	/**
	 * Overwrites both style values together, converting the color the same way the VisParameters
	 * constructors do.
	 */
	public void setVisParameter(VisParameters visParameter) {
		this.color = visParameter.color.getRGB();
		this.styleParameter = visParameter.styleParameter;

	}

	@Override
	public String toString() {
		return "GeometryRecord [geometryId=" + geometryId + ", geometryClassRepresentation=" + geometry
				+ ", fromTime="
				+ fromTime + ", toTime=" + toTime + ", color=" + color + ", styleParameter=" + styleParameter
				+ ", description=" + description + "]";
	}

	/**
	 * Prints each description entry to standard output together with the runtime class of its
	 * value, so the description map must have been set.
	 */
	public void printDescription() {
		Set<Entry<String, Object>> entrySet = this.description.entrySet();

		for (Entry<String, Object> entry : entrySet) {
			System.out.println(entry.getKey() + ": " + entry.getValue().getClass() + " " + entry.getValue());
		}
	}

}
