/*
 * Builds CREATE INDEX or CREATE UNIQUE INDEX statements over a fixed number of column slots. The
 * caller sets the column count at construction and then fills each slot by position with
 * setColumn, as DatabaseComponentFactory.createIndex does. getCreateSQL joins the quoted column
 * names and leaves the index name out when none was given.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import java.util.Arrays;

/**
 * An index is helping to search in a table. In database is situated in a table and on a one or more columns.
 */
public class DatabaseIndex extends DatabaseComponent {

    /**
     * Every slot must hold a column before getCreateSQL runs, because getNamesSQL calls
     * getQuotedName on each entry.
     */
    private final DatabaseColumn[] indexedColumns;
    private final boolean unique;

    protected DatabaseIndex(DatabaseComponent table, int columnCount) {
        this(null, table, columnCount, false);
    }

    protected DatabaseIndex(DatabaseComponent table, int columnCount, boolean unique) {
        this(null, table, columnCount, unique);
    }

    protected DatabaseIndex(String name, DatabaseComponent table, int columnCount) {
        this(name, table, columnCount, false);
    }

    protected DatabaseIndex(String name, DatabaseComponent table, int columnCount, boolean unique) {
        super(name, table);
        this.indexedColumns = new DatabaseColumn[columnCount];
        this.unique = unique;
    }

    /**
     * The position must be below the count given at construction, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColumn(DatabaseColumn column, int position) {
        this.indexedColumns[position] = column;
    }

    public boolean isUnique() {
        return unique;
    }

    public DatabaseColumn[] getIndexedColumns() {
        return Arrays.copyOf(indexedColumns, indexedColumns.length);
    }

    @Override
    public String getCreateSQL() {
        // For columns a and b on table "s"."t", the result is CREATE INDEX ON "s"."t"("a","b");
        // and with the name ix it is CREATE INDEX "ix" ON "s"."t"("a","b");. With zero columns,
        // getNamesSQL throws when it deletes a character from an empty builder.
        String columnNames = getNamesSQL(Arrays.asList(indexedColumns));
        String superiorName = superiorComponent.getFullName();
        String create = unique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ";
        if (name == null) {
            return create + "ON " + superiorName + "(" + columnNames + ");";
        } else {
            return create + getQuotedName() + " ON " + superiorName + "(" + columnNames + ");";
        }
    }

    @Override
    protected String getType() {
        return "INDEX";
    }

    @Override
    public String getFullName() {
        // Qualifies the name by the table's superior rather than by the table. Table "s"."t" with
        // index ix gives "s"."ix", and without a named schema the result is just "ix".
        String name;
        if (superiorComponent == null || superiorComponent.superiorComponent == null
                || superiorComponent.superiorComponent.name == null) {
            name = getQuotedName();
        } else {
            name = superiorComponent.superiorComponent.getQuotedName() + "." + getQuotedName();
        }
        return name;
    }
}
