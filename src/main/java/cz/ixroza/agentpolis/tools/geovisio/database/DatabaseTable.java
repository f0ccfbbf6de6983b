/*
 * Models one table as ordered lists of primary-key columns and ordinary columns and turns them
 * into SQL text: CREATE TABLE, prepared INSERT and UPDATE statements, index creation and a row
 * count. Columns are registered through addColumn or addPrimaryKey, which also point each column
 * back at this table. The generators read both lists in insertion order, with primary keys always
 * before ordinary columns, so a caller binding parameters must follow that same order. The schema
 * is kept as the superior component of the base class.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseTable
        extends DatabaseComponent {

    /**
     * Ordinary columns in insertion order; this order fixes the column lists and placeholder order
     * of every generated statement.
     */
    protected List<DatabaseColumn> columns = new ArrayList<>();

    // Names are looked up regardless of case, because the factories change the case of column
    // names (see DatabaseType.modifyName) while records keep the names they were given.
    protected Map<String, Integer> columnIndexes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    protected Map<String, DatabaseColumn> columnsMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Primary-key columns, kept apart from columns and never entered in columnsMap or
     * columnIndexes.
     */
    protected List<DatabaseColumn> primaryKeys = new ArrayList<>();


    protected DatabaseTable(String name) {
        super(name, null);
    }


    protected DatabaseTable(String name, DatabaseSchema superiorComponent) {
        super(name, superiorComponent);
    }


    /**
     * Rejects a key whose name is already an ordinary column, checked by name, or which is already
     * in the key list, checked by the list's equals.
     */
    public void addPrimaryKey(DatabaseColumn primaryKey) {
        checkIfExists(primaryKey);
        this.primaryKeys.add(primaryKey);
        primaryKey.setTable(this);
    }


    private void checkIfExists(DatabaseColumn column) {
        if (columnsMap.containsKey(column.getName()) || primaryKeys.contains(column)) {
            throw new IllegalArgumentException("Column with name " + column.getName()
                    + " already exists in this table.");
        }
    }


    public void addColumn(DatabaseColumn column) {
        columns.add(column);
        columnsMap.put(column.getName(), column);
        // Stores columns.size() + 1 after the add, so the first column maps to 2 and the second to
        // 3.
        columnIndexes.put(column.getName(), columns.size() + 1);
        column.setTable(this);
    }


    public DatabaseColumn getColumn(String name) {
        return columnsMap.get(name);
    }


    /**
     * The map value is unboxed, so an unknown name throws NullPointerException.
     */
    public int getColumnIndex(String name) {
        return columnIndexes.get(name);
    }


    public void addColumns(List<DatabaseColumn> columns) {
        for (DatabaseColumn column : columns) {
            addColumn(column);
            column.setTable(this);
        }
    }


    public DatabaseSchema getSchema() {
        return (DatabaseSchema) superiorComponent;
    }


    public void setSchema(DatabaseSchema schema) {
        super.setSuperiorComponent(schema);
    }

    public String getPreparedInsertSQLWithoutPrimaryKey() {
        return "INSERT INTO " + getFullName() + "(" + getNamesSQL(columns) + ") VALUES ("
                + createPreparedValuesSQL(columns.size()) + ")";
    }


    public String getFullPreparedInsertSQL() {
        String attributeNames;

        // Names go primary keys first, then columns, matching the placeholder count computed
        // below; with both lists empty there is nothing to insert.
        if (!primaryKeys.isEmpty() && !columns.isEmpty()) {
            attributeNames = getNamesSQL(primaryKeys) + ", " + getNamesSQL(columns);
        } else if (!primaryKeys.isEmpty() && columns.isEmpty()) {
            attributeNames = getNamesSQL(primaryKeys);
        } else if (primaryKeys.isEmpty() && !columns.isEmpty()) {
            attributeNames = getNamesSQL(columns);
        } else {
            throw new UnsupportedOperationException("Insert SQL can't be created for table with zero columns");
        }


        String values = createPreparedValuesSQL(primaryKeys.size() + columns.size());


        return "INSERT INTO " + getFullName() + "(" + attributeNames + ") VALUES (" + values + ")";
    }


    public String getFullPreparedUpdateByIdSQL() {
        if (primaryKeys.isEmpty()) {
            throw new UnsupportedOperationException("Update by IDs can't be create without any ID.");
        }
        // Placeholders run SET columns first, then WHERE keys: columns a and b with key id give a=
        // ?, b= ? WHERE id= ?, with names as getQuotedName renders them, and parameters must be
        // bound in that order.
        String columnSql = this.createPreparedAssignSQL(columns, ", ");
        String pkSql = this.createPreparedAssignSQL(primaryKeys, " AND ");


        return "UPDATE " + getFullName() + " SET " + columnSql + " WHERE " + pkSql;
    }


    public String getCreateIndexesSQL() {
        StringBuilder sb = new StringBuilder();

        for (DatabaseColumn column : columns) {
            // Only columns flagged for a full index get one here; primary keys are skipped by both
            // index methods.
            if (column.hasFullIndex()) {
                sb.append(column.getCreateIndexSQL());
            }
        }

        return sb.toString();
    }


    public String getCreateAllIndexesSQL() {
        StringBuilder sb = new StringBuilder();

        for (DatabaseColumn column : columns) {
            sb.append(column.getCreateIndexSQL());
        }

        return sb.toString();
    }


    public String getSizeSQL() {
        return "SELECT count(*) FROM " + getFullName();
    }


    @Override
    public String getCreateSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + getFullName() + "(");


        if (!primaryKeys.isEmpty()) {
            for (DatabaseColumn pk : primaryKeys) {
                sql.append(pk.getCreateTableColumnLineSQL() + ",");
            }
        }

        for (DatabaseColumn column : columns) {
            sql.append(column.getCreateTableColumnLineSQL() + ",");
        }


        // Example: key id and column x yield CREATE TABLE name(<id line>,<x line>,PRIMARY KEY
        // (id)) once the last comma is dropped.
        if (!primaryKeys.isEmpty()) {

            sql.append("PRIMARY KEY (" + primaryKeys.get(0).getName());
            for (int i = 1; i < primaryKeys.size(); i++) {

                sql.append(", " + primaryKeys.get(i).getName());
            }

            sql.append("),");
        }

        // drop the trailing comma
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");
        return sql.toString();
    }


    @Override
    protected String getType() {
        return "TABLE";
    }


    @Override
    public String toString() {
        return "DatabaseTable [primaryKeys=" + primaryKeys + ", columns=" + columns + "]";
    }


    protected String createPreparedAssignSQL(List<DatabaseColumn> columns, String delimiter) {

        StringBuilder sql = new StringBuilder();

        for (DatabaseColumn column : columns) {
            sql.append(column.getQuotedName() + "= ?" + delimiter);
        }

        // Strips the delimiter appended after the last column; with an empty list the start index
        // is negative and StringBuilder.delete throws StringIndexOutOfBoundsException.
        sql.delete(sql.length() - delimiter.length(), sql.length());

        return sql.toString();

    }


}
