package cz.ixroza.agentpolis.tools.geovisio.database.h2;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

/**
 * Column of an H2 table; the type, index flag and not-null flag go to the shared column base.
 */
public class H2Column extends DatabaseColumn {
	
	/**
	 * Creates a new table column
	 * 
	 * @param type
	 *            the type of the column values
	 */
	protected H2Column(ColumnType type, String name, boolean index, boolean notNull) {
		// The column is created with no table as its superior component.
		this(type, name, index, notNull, null);
	}
	
	/**
	 * Creates a new table column
	 * 
	 * @param type
	 *            the type of the column values
	 * @param table
	 *            the table containing this column
	 */
	protected H2Column(ColumnType type, String name, boolean index, boolean notNull, DatabaseComponent table) {
		super(name, table, type, index, notNull);
	}
	
}
