/*
 * Immutable bundle of the geometry class, layer name, style name, a time-dimension flag and an
 * index-creation flag. LayerFactory unpacks it when building tables and layers.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer;

import com.vividsolutions.jts.geom.Geometry;

public class LayerSettings {

	public final Class<? extends Geometry> geometryClassRepresentation;

	public final String layerName;

	public final String styleName;

	public final boolean enableTimeDimension;

	public final boolean createIndexes;

	/**
	 * Defaults: time dimension off, index creation on.
	 */
	public LayerSettings(Class<? extends Geometry> geometry, String layerName, String styleName) {
		this.geometryClassRepresentation = geometry;
		this.layerName = layerName;
		this.styleName = styleName;
		this.enableTimeDimension = false;
		this.createIndexes = true;
	}
	
	/**
	 * Index creation defaults to on.
	 */
	public LayerSettings(Class<? extends Geometry> geometry, String layerName, String styleName, boolean enableTimeDimension) {
		this.geometryClassRepresentation = geometry;
		this.layerName = layerName;
		this.styleName = styleName;
		this.enableTimeDimension = enableTimeDimension;
		this.createIndexes = true;
	}

	public LayerSettings(Class<? extends Geometry> geometry, String layerName, String styleName,
			boolean enableTimeDimension,
			boolean createIndexes) {
		this.geometryClassRepresentation = geometry;
		this.layerName = layerName;
		this.styleName = styleName;
		this.enableTimeDimension = enableTimeDimension;
		this.createIndexes = createIndexes;
	}

}
