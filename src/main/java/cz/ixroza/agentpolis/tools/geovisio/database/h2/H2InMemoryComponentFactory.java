/*
 * Uses the in-memory H2 database type and, through createConnection, makes createDatabase build an
 * in-memory connection while keeping all other H2 component creation.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.BasicDatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

public class H2InMemoryComponentFactory extends H2ComponentFactory {

	public H2InMemoryComponentFactory() {
		super(BasicDatabaseType.H2_IN_MEMORY);
	}

	@Override
	public H2InMemoryConnection createConnection(
			DatabaseConnectionSettings connectionSettings) {
		return new H2InMemoryConnection(connectionSettings);
	}
	
	
}
