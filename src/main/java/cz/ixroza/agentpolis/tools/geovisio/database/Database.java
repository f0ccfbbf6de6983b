package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;

import java.sql.SQLException;

/**
 * A database contains all modeled tables that contain data together in one place. A database has exactly one {@link
 * DatabaseServer} and zero or more schemas.
 */
public abstract class Database extends DatabaseComponent {

    protected DatabaseConnection connection;

    protected Database(String name, DatabaseServer server, DatabaseConnection connection) {
        super(name, server);
        this.connection = connection;
    }

    /**
     * The CREATE statement goes over the server's connection rather than this database's own. That
     * connection is opened and closed here, also when createComponent throws.
     */
    public void create() throws ClassNotFoundException, SQLException {
        DatabaseConnection serverConnection = ((DatabaseServer) superiorComponent).getConnection();
        serverConnection.connect();
        try {
            serverConnection.createComponent(this);
        } finally {
            serverConnection.close();
        }
    }

    @Override
    public String getCreateSQL() {
        return "CREATE DATABASE " + name;
    }

    /**
     * Drops of a database never get a CASCADE suffix.
     */
    @Override
    public String getDropCascadeSQL() {
        return getDropSQL();
    }

    @Override
    public String getDropCascadeIfExistsSQL() {
        return getDropIfExistsSQL();
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    /**
     * The superior component is expected to be a DatabaseServer; this cast and the one in create
     * rely on it.
     */
    private DatabaseServer getServer() {
        return (DatabaseServer) superiorComponent;
    }

    public String getHost() {
        return getServer().getHost();
    }

    public int getPort() {
        return getServer().getPort();
    }

    public String getUser() {
        return getServer().getUser();
    }

    public String getPassword() {
        return getServer().getPassword();
    }

    @Override
    protected String getType() {
        return "DATABASE";
    }
}
