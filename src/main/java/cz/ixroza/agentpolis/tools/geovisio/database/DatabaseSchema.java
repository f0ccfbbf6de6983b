package cz.ixroza.agentpolis.tools.geovisio.database;

/**
 * A schema separates tables into groups which are logically connected.
 */
public abstract class DatabaseSchema extends DatabaseComponent {

    /**
     * Create schema with specified name
     *
     * @param name name of the schema
     */
    public DatabaseSchema(String name, Database superiorComponent) {
        super(name, superiorComponent);
    }

    @Override
    public String getCreateSQL() {
        // Create and drop use the bare name, unquoted and without the database prefix, so the name
        // as normalised by modifyName is what the database sees.
        return "CREATE SCHEMA " + name;
    }

    @Override
    public String getDropSQL() {
        return "DROP SCHEMA " + name;
    }

    @Override
    protected String getType() {
        return null;
    }

    public Database getDatabase() {
        return (Database) superiorComponent;
    }
}
