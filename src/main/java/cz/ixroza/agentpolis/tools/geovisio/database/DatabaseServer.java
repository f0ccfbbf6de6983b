/*
 * Acts as the root of the component tree and holds the connection settings and one connection. Its
 * name and superior are both null. As a result, DatabaseComponent.getFullName for a database ends
 * at the database's own quoted name, and the server's own full name is an empty string. Database
 * reads host, port, user and password from here. Database.create also opens this connection, sends
 * CREATE DATABASE over it and closes it again.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

/**
 * Database server contains all created databases. For default server uses one database connection for communication
 * with all lower elements. Every server has zero or more databases.
 */
public class DatabaseServer extends DatabaseComponent {

    protected final DatabaseConnectionSettings dbSettings;
    protected final DatabaseConnection connection;

    protected DatabaseServer(DatabaseConnectionSettings dbSettings, DatabaseConnection connection) {
        // The null name is what stops name qualification at the database level.
        super(null, null);
        this.dbSettings = dbSettings;
        this.connection = connection;
    }

    public String getHost() {
        return dbSettings.getHost();
    }

    public int getPort() {
        return dbSettings.getPort();
    }

    public String getUser() {
        return dbSettings.getUser();
    }

    public String getPassword() {
        return dbSettings.getPassword();
    }

    public DatabaseConnectionSettings getDbSettings() {
        return dbSettings;
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    /**
     * All five SQL builders throw UnsupportedOperationException, so a server never produces a
     * CREATE or DROP statement.
     */
    @Override
    public String getCreateSQL() {
        throw new UnsupportedOperationException("Server can't be created by sql.");
    }

    @Override
    public String getDropSQL() {
        throw new UnsupportedOperationException("Server can't be dropped.");
    }

    @Override
    public String getDropCascadeSQL() {
        throw new UnsupportedOperationException("Server can't be dropped.");
    }

    @Override
    public String getDropIfExistsSQL() {
        throw new UnsupportedOperationException("Server can't be dropped.");
    }

    @Override
    public String getDropCascadeIfExistsSQL() {
        throw new UnsupportedOperationException("Server can't be dropped.");
    }

    @Override
    protected String getType() {
        return "SERVER";
    }
}
