/*
 * Builds Layer objects that share one bounding box and one visualisation name; that name is used
 * as both the workspace and the datastore name. The createLayerIncludingTable variants first ask
 * the GeometryTableFactory to create a geometry table named after the layer. They build it from
 * either an attribute source container or an explicit column list, then pass the table on to a
 * createLayer variant. The LayerSettings overloads unpack the settings into these same calls.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.table.GeometryTableFactory;

import java.sql.SQLException;
import java.util.List;

public class LayerFactory {

	private GeometryTableFactory tableFactory;

	private BoundingBox boundingBox;

	private String visualisationName;

	public LayerFactory(GeometryTableFactory tableFactory, BoundingBox boundingBox, String visualisationName) {
		this.tableFactory = tableFactory;
		this.boundingBox = boundingBox;
		this.visualisationName = visualisationName;
	}

	/**
	 * Always uses the factory's own bounding box; the geometry class decides the kind of table
	 * geometry column requested from the table factory.
	 */
	public <T extends Geometry> Layer<T> createLayerIncludingTable(AttributeSourceContainer container,
			Class<? extends Geometry> geometryClassRepresentation, String layerName, String styleName,
			boolean enableTimeDimension)
					throws SQLException {
		DatabaseTable table = tableFactory.createGeomTable(layerName,
				geometryClassRepresentation,
				container);

		return createLayer(layerName, table, styleName, this.boundingBox, enableTimeDimension);
	}

	/**
	 * Only layerName, styleName and enableTimeDimension are read from layerSettings; the table is
	 * used as given.
	 */
	public <T extends Geometry> Layer<T> createLayer(DatabaseTable table, LayerSettings layerSettings)
			throws SQLException {
		return new Layer<>(layerSettings.layerName, table, this.visualisationName,
				this.visualisationName,
				layerSettings.styleName,
				this.boundingBox, layerSettings.enableTimeDimension);
	}

	/**
	 * Unlike the other variants, this one takes the bounding box from the caller instead of the
	 * factory's stored one.
	 */
	public <T extends Geometry> Layer<T> createLayer(String layerName, DatabaseTable table, String styleName,
			BoundingBox boundingBox,
			boolean enabledTimeDimension) throws SQLException {
		return new Layer<>(layerName, table, this.visualisationName, this.visualisationName, styleName,
				boundingBox, enabledTimeDimension);
	}

	public <T extends Geometry> Layer<T> createLayerIncludingTable(AttributeSourceContainer container,
			LayerSettings layerSettings)
					throws SQLException {
		return createLayerIncludingTable(container, layerSettings.geometryClassRepresentation, layerSettings.layerName,
				layerSettings.styleName, layerSettings.enableTimeDimension);
	}

	/**
	 * The columns are given explicitly here instead of being derived from an attribute source
	 * container.
	 */
	public <T extends Geometry> Layer<T> createLayerIncludingTable(List<DatabaseColumn> edgeLayerColumns,
			LayerSettings layerSettings)
					throws SQLException {

		DatabaseTable table = tableFactory.createGeomTable(layerSettings.layerName, layerSettings.geometryClassRepresentation,
				edgeLayerColumns);

		return createLayer(table, layerSettings);
	}

}
