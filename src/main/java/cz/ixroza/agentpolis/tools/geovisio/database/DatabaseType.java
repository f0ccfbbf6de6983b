package cz.ixroza.agentpolis.tools.geovisio.database;

/**
 * Represents a supported SQL database type.
 */
public interface DatabaseType {

    /**
     * Each database type supplies its own component factory and default column type mapper.
     */
    public DatabaseComponentFactory getDatabaseComponentFactory();


    public String modifyName(String name);


    public ColumnTypeMapper getDefaultColumnTypeMapper();

}
