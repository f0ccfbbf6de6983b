/*
 * Schema inside a PostGIS database; getDatabase returns its owner typed as PostgisDatabase, which
 * the constructor requires.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;

public class PostgisSchema extends DatabaseSchema {
	
	public PostgisSchema(String name, PostgisDatabase database) {
		super(name, database);
	}

	@Override
	public PostgisDatabase getDatabase() {
		return (PostgisDatabase)superiorComponent;
	}

}
