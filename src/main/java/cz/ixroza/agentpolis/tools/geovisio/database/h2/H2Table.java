package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;

public class H2Table extends DatabaseTable {


	/**
	 * Creates a table of a specific name
	 * 
	 * @param name
	 *            the name of the table
	 */
	protected H2Table(String name) {
		// The table is created with no schema.
		super(name);
	}

	/**
	 * Creates a table of a specific name
	 * 
	 * @param name
	 *            the name of the table
	 * @param schema
	 *            the schema that contains this table
	 */
	public H2Table(String name, H2Schema schema) {
		// The schema may be null when the table is created through the factory.
		super(name, schema);
	}


}
