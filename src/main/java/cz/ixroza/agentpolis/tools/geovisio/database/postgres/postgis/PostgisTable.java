/*
 * Table within a PostGIS schema; it adds only constructors to the base table class.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;

public class PostgisTable extends DatabaseTable {
	
	protected PostgisTable(String name) {
		super(name);
	}

	protected PostgisTable(String name, PostgisSchema schema) {
		super(name, schema);
	}	
}
