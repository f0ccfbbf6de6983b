/*
 * Pairs a database table with the publishing metadata of one map layer: the layer, workspace,
 * datastore and style names, a bounding box and a time-dimension flag. The constructor builds a
 * PostgisGeometryTableInserter over the same table. addRecord, saveToDatabase and createIndexes
 * delegate to that inserter, while updateDatabase passes it to a TableUpdater instead.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisGeometryTableInserter;
import cz.ixroza.agentpolis.tools.geovisio.database.table.TableUpdater;

import java.sql.SQLException;

public class Layer<T extends Geometry> {

	private DatabaseComponent table;

	private PostgisGeometryTableInserter inserter;

	private String name;

	private String datastoreName;

	private String workspaceName;

	private String styleName;

	private BoundingBox boundingBox;

	private boolean enabledTimeDimension;

	/**
	 * Lowercases the layer, datastore and workspace names, so none of them may be null; the style
	 * name is kept as given.
	 */
	public Layer(String name, DatabaseTable table, String workspaceName, String datastoreName, String styleName,
			BoundingBox boundingBox, boolean enabledTimeDimension) {
		this.name = name.toLowerCase();
		this.table = table;
		this.inserter = new PostgisGeometryTableInserter(table);
		this.datastoreName = datastoreName.toLowerCase();
		this.workspaceName = workspaceName.toLowerCase();
		this.styleName = styleName;
		this.boundingBox = boundingBox;
		this.enabledTimeDimension = enabledTimeDimension;
	}

	public void addRecord(GeometryRecord<T> record) {
		inserter.add(record);
	}

	public void saveToDatabase() throws SQLException {
		inserter.saveToDatabase();
	}

	public DatabaseComponent getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getDatastoreName() {
		return datastoreName;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public String getStyleName() {
		return styleName;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	public boolean isEnabledTimeDimension() {
		return enabledTimeDimension;
	}

	public void createIndexes() throws SQLException {
		this.inserter.createIndexes();
	}

	/**
	 * Builds a new TableUpdater around the inserter on each call and saves through the updater
	 * rather than through the inserter's own saveToDatabase.
	 */
	public void updateDatabase() throws SQLException {

		TableUpdater tableUpdater = new TableUpdater(inserter);
		tableUpdater.saveToDatabase();

	}
	
	

}
