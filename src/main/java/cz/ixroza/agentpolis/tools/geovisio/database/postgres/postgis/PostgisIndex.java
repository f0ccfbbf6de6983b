/*
 * PostGIS index description: a named or unnamed index on a table with a fixed number of columns
 * and an optional uniqueness flag. Every behaviour comes from the base index class.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseIndex;

public class PostgisIndex extends DatabaseIndex {
	
	protected PostgisIndex(DatabaseComponent table, int columnCount) {
		super(table, columnCount);
	}

	protected PostgisIndex(String name,DatabaseComponent table, int columnCount) {
		super(name, table, columnCount);
	}

	protected PostgisIndex(DatabaseComponent table, int columnCount, boolean unique) {
		super(table, columnCount, unique);
	}

	/**
	 * The factory uses this constructor when reading indexes, passing the name, column count and
	 * uniqueness from pg_index.
	 */
	protected PostgisIndex(String name, DatabaseComponent table, int columnCount, boolean unique) {
		super(name, table, columnCount, unique);
	}

}
