package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

/**
 * This class represents a column which consists of data of specific type which will be stored in table with other
 * columns. A column has exactly one table and zero or more indexes
 */
public class DatabaseColumn extends DatabaseComponent {

    protected static final String NOT_NULL = "NOT NULL";
    protected ColumnType type;
    protected boolean hasFullIndex;
    protected boolean notNull;

    /**
     * The table may be given later through setTable. Its full name is used by every ALTER TABLE
     * statement here.
     */
    protected DatabaseColumn(String name, DatabaseComponent table, ColumnType type, boolean hasFullIndex,
                             boolean notNull) {
        super(name, table);
        this.type = type;
        this.hasFullIndex = hasFullIndex;
        this.notNull = notNull;
    }

    public ColumnType getColumnType() {
        return type;
    }

    public boolean hasFullIndex() {
        return hasFullIndex;
    }

    public void setHasFullIndex(boolean hasFullIndex) {
        this.hasFullIndex = hasFullIndex;
    }

    public boolean isNotNull() {
        return notNull;
    }

    @Override
    public String getDropSQL() {
        // The table and the column are addressed by their quoted names, as they were created.
        return "ALTER TABLE " + superiorComponent.getFullName() + " DROP COLUMN " + getQuotedName();
    }

    @Override
    public String getDropCascadeSQL() {
        return getDropSQL() + " CASCADE";
    }

    @Override
    public String getCreateSQL() {
        // the column line already starts with the quoted column name
        return "ALTER TABLE " + superiorComponent.getFullName() + " ADD COLUMN "
                + getCreateTableColumnLineSQL();
    }

    /**
     * A column named id with a type whose SQL is INTEGER and notNull set gives "\"id\" INTEGER NOT
     * NULL". Without notNull the line ends in a single trailing space.
     */
    public String getCreateTableColumnLineSQL() {
        String s = " ";
        if (this.notNull) {
            s += NOT_NULL;
        }
        return getQuotedName() + " " + type.getSql() + s;
    }

    public void setTable(DatabaseComponent table) {
        super.setSuperiorComponent(table);
    }

    /**
     * No IF EXISTS form is offered for columns; callers get null instead of a statement.
     */
    @Override
    public String getDropIfExistsSQL() {
        return null;
    }

    @Override
    public String getDropCascadeIfExistsSQL() {
        return null;
    }

    @Override
    protected String getType() {
        return null;
    }

    /**
     * Builds an unnamed index on this single column, with the column name quoted.
     */
    public String getCreateIndexSQL() {
        StringBuilder sb = new StringBuilder("CREATE INDEX ");
        sb.append("ON " + this.superiorComponent.getFullName());
        sb.append("(" + getQuotedName() + ")");
        sb.append(";");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Column [type=" + type + ", name=" + name + ", hasFullIndex=" + hasFullIndex + ", notNull=" + notNull
                + "]";
    }
}
