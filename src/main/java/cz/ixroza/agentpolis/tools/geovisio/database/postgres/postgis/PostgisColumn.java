/*
 * Represents a table column for PostgreSQL with PostGIS and builds the SQL that indexes it.
 * Geometry-typed columns get a GiST index and all others the default index; no index name is
 * given, so the server picks one.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

public class PostgisColumn extends DatabaseColumn {

	protected PostgisColumn(ColumnType type, String name, boolean index, boolean notNull) {
		this(type, name, index, notNull, null);
	}

	protected PostgisColumn(ColumnType type, String name, boolean index, boolean notNull, DatabaseComponent table) {
		super(name, table, type, index, notNull);
	}

	@Override
	public String getCreateIndexSQL() {
		StringBuilder sb = new StringBuilder("CREATE INDEX ");
		sb.append("ON " + superiorComponent.getFullName());
		// Example: a geometry column geom on table s.t gives CREATE INDEX ON s.t USING gist(geom);
		// an integer column id gives CREATE INDEX ON s.t(id);.
		if (type.isGeometry()) {
			// is a geometry column
			sb.append(" USING gist(" + name + ")");
		} else {
			sb.append("(" + name + ")");
		}
		sb.append(";");
		return sb.toString();
	}

}
