package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;

/**
 * Represents a schema of the H2 database.
 */
public class H2Schema extends DatabaseSchema{

	/**
	 * A schema always belongs to an H2 database.
	 */
	public H2Schema(String name, H2Database superiorComponent) {
		super(name, superiorComponent);
	}
	
	
}
