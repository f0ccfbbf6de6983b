/*
 * Models a unique constraint as a named database component under a superior component, built only
 * through its protected constructor from subclasses or same-package code.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.constraint;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;

public class UniqueConstraint extends DatabaseConstraint{

	protected UniqueConstraint(String name, DatabaseComponent superiorComponent) {
		super(name, superiorComponent);
	}

	@Override
	public String getCreateSQL() {
		return null;
	}

	@Override
	protected String getType() {
		return null;
	}

}
