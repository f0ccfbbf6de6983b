package cz.ixroza.agentpolis.tools.geovisio.database;

import java.util.List;

/**
 * Database element. Every element has a parent component which is a superior type and lower elements or zero or more.
 * In SQL is this component used like this e.g.:
 *
 * CREATE DATABASE TEST;
 * DROP DATABASE TEST;
 */
public abstract class DatabaseComponent {

    /**
     * The name may be null, as for the server or an unnamed index. A null name gives an empty full
     * name and makes the default drop methods throw.
     */
    protected String name;
    protected DatabaseComponent superiorComponent;

    protected DatabaseComponent(String name, final DatabaseComponent superiorComponent) {
        this.name = name;
        this.superiorComponent = superiorComponent;
    }

    protected void setSuperiorComponent(DatabaseComponent parentComponent) {
        this.superiorComponent = parentComponent;
    }

    /**
     * Returns full sql to create this component ( uses getType() and  getFullName() )
     *
     * @return full create sql
     */
    public abstract String getCreateSQL();

    /**
     * Returns full sql to drop this component ( uses getType() and  getFullName() )
     * Override this method for the component that can't be dropped in database.
     *
     * @return full drop sql
     */
    public String getDropSQL() {
        if (this.name == null) {
            throw new UnsupportedOperationException(getType() + " can't be dropped with unknown name.");
        }
        return "DROP " + getType() + " " + getFullName();
    }

    /**
     * Returns full sql to drop if exists this component ( uses getType() and  getFullName() )
     * Override this method for the component that can't be dropped in database.
     *
     * @return full drop sql
     */
    public String getDropIfExistsSQL() {
        if (this.name == null) {
            throw new UnsupportedOperationException(getType() + " can't be dropped with unknown name.");
        }
        return "DROP " + getType() + " IF EXISTS " + getFullName();
    }

    /**
     * Returns full sql to cascade drop this component ( uses getType() and  getFullName() ). Override this method for
     * the component that is not supported by cascade drop in database.
     *
     * @return full cascade drop sql
     */
    public String getDropCascadeSQL() {
        // Components whose database has no cascade drop override this method, as Database does.
        return getDropSQL() + " CASCADE";
    }

    /**
     * Returns full sql to cascade drop if exists this component ( uses getType() and  getFullName() ). Override this
     * method for the component that is not supported by cascade drop in database.
     *
     * @return full cascade drop if exists sql
     */
    public String getDropCascadeIfExistsSQL() {
        return getDropIfExistsSQL() + " CASCADE";
    }


    public String getName() {
        return name;
    }

    /**
     * Returns keyword representing type of this component in the SQL language
     *
     * @return type of this component in the SQL language
     */
    protected abstract String getType();

    /**
     * Get full name including all superior names.
     *
     * @return full name
     */
    public String getFullName() {
        // A component without a name contributes nothing to the qualified path.
        if (this.name == null) {
            return "";
        }
        // Recursion stops at the first ancestor without a name, so the unnamed server never
        // appears. A table "roads" in schema "public" of database "gis" gives
        // "\"gis\".\"public\".\"roads\"".
        if (superiorComponent == null || superiorComponent.name == null) {
            return getQuotedName();
        } else {
            return superiorComponent.getFullName() + "." + getQuotedName();
        }
    }

    public String getQuotedName() {
        return "\"" + name + "\"";
    }

    /**
     * For example, 3 gives "?, ?, ?". Any number below 2 gives a single "?".
     */
    protected String createPreparedValuesSQL(int number) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < number; i++) {
            sb.append(", ?");
        }
        return sb.toString();
    }

    /**
     * Expects at least one component. The trailing comma is removed by deleting the last
     * character, which throws on an empty builder.
     */
    protected String getNamesSQL(List<? extends DatabaseComponent> components) {
        StringBuilder sb = new StringBuilder();
        for (DatabaseComponent c : components) {
            sb.append(c.getQuotedName() + ",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
