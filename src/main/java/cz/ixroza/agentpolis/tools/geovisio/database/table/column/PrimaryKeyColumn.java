/*
 * Column built from a type and a name, with a null second argument and both boolean flags false.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table.column;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;

public class PrimaryKeyColumn extends DatabaseColumn {

    public PrimaryKeyColumn(ColumnType type, String name) {
        super(name, null, type, false, false);
    }

}
