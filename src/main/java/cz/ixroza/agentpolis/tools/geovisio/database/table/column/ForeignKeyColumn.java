/*
 * Column whose creation SQL ends with a REFERENCES clause pointing at another table's column, and
 * whose type is copied from that referenced column.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table.column;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisColumn;

@Deprecated
public class ForeignKeyColumn extends PostgisColumn {

    protected static final String REFERENCES = "REFERENCES";

    private final DatabaseComponent referencedTable;
    private final DatabaseColumn referencedColumn;

    public ForeignKeyColumn(final String name, final DatabaseComponent referencedTable,
            final DatabaseColumn referencedColumn) {
        // The shorter constructors default the index and not-null flags to false.
        this(name, false, false, referencedTable, referencedColumn);
    }

    public ForeignKeyColumn(final String name, final boolean hasIndex, final DatabaseComponent referencedTable,
            final DatabaseColumn referencedColumn) {
        this(name, hasIndex, false, referencedTable, referencedColumn);
    }

    public ForeignKeyColumn(final String name, final boolean hasIndex, final boolean notNull,
            final DatabaseComponent referencedTable, final DatabaseColumn referencedColumn) {
        // Taking the type from the referenced column keeps both sides of the key the same type.
        super(referencedColumn.getColumnType(), name, hasIndex, notNull);
        this.referencedColumn = referencedColumn;
        this.referencedTable = referencedTable;
    }

    @Override
    public String getCreateSQL() {
        // Appends to the parent's definition; if that were 'stop_id bigint', with referenced table
        // 'gtfs.stops' and column 'id', the result is 'stop_id bigint REFERENCES gtfs.stops (id)'.
        return new StringBuilder().append(super.getCreateSQL()).append(" ").append(REFERENCES).append(" ")
                .append(referencedTable.getFullName()).append(" (").append(referencedColumn.getName()).append(")")
                .toString();
    }

}
