/*
 * Abstract base for database constraints: named components nested under a superior component,
 * built through the shared component constructor.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.constraint;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;

public abstract class DatabaseConstraint extends DatabaseComponent {
	
	protected DatabaseConstraint(String name, DatabaseComponent superiorComponent) {
		super(name, superiorComponent);
	}
	
}
