/*
 * Holds the settings and the JDBC Connection for one database and runs SQL through it. Subclasses
 * supply connect and close, which manage conn; every other method first checks that conn exists
 * and throws SQLException until it does. Each method sets the auto-commit mode it needs, so
 * prepared statements run inside a transaction the caller ends with commit, while plain queries
 * and updates switch auto-commit back on. Components are created and dropped by running the SQL
 * they produce.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.connection;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class DatabaseConnection {

    /**
     * Null until connect assigns it; checkConnection relies on that.
     */
    protected Connection conn;

    protected final String host;
    protected final int port;

    protected final String user;

    protected final String password;

    protected final String databaseName;


    public abstract void close() throws SQLException;

    public abstract void connect() throws SQLException, ClassNotFoundException;


    public DatabaseConnection(String host, int port, String user, String password, String databaseName) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.databaseName = databaseName;
    }


    public DatabaseConnection(DatabaseConnectionSettings sett) {
        this(sett.getHost(), sett.getPort(), sett.getUser(), sett.getPassword(), sett.getDatabaseName());
    }


    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkConnection();
        // Auto-commit off keeps a batch of executions in one transaction; nothing is saved until
        // commit is called.
        conn.setAutoCommit(false);
        return conn.prepareStatement(sql);
    }


    protected void checkConnection() throws SQLException {
        if (conn == null) {
            throw new SQLException("Connection was not initialized. Call connect()");
        }
    }


    public void commit() throws SQLException {
        checkConnection();
        this.conn.commit();
    }


    public ResultSet executeScrollableQuery(String sql) throws SQLException {
        checkConnection();
        // Under JDBC, turning auto-commit on during an open transaction commits it, so a pending
        // prepared batch is committed by this call.
        conn.setAutoCommit(true);
        Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        return st.executeQuery(sql);
    }


    public ResultSet executeQuery(String sql) throws SQLException {
        checkConnection();
        conn.setAutoCommit(true);
        // The Statement is left open, since closing it would close the returned ResultSet; the
        // caller closes it through getStatement.
        Statement st = conn.createStatement();
        return st.executeQuery(sql);
    }


    public ResultSet executeQueryWithFetchSize(String sql, int fetchSize) throws SQLException {
        checkConnection();
        // Auto-commit stays off, so rows are read inside a transaction the caller must end with
        // commit.
        conn.setAutoCommit(false);
        Statement st = conn.createStatement();
        st.setFetchSize(fetchSize);
        return st.executeQuery(sql);
    }


    public void executeUpdate(String sql) throws SQLException {
        checkConnection();
        conn.setAutoCommit(true);
        Statement st = conn.createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }


    public Connection getConn() {
        return conn;
    }


    public void createComponent(DatabaseComponent component) throws SQLException {
        executeUpdate(component.getCreateSQL());
    }

    public void createComponent(DatabaseComponent component, boolean deleteIfAlreadyExists) throws SQLException {
        // Every SQLException from the cascade drop is swallowed, not only one for a missing
        // component, and the create then runs regardless.
        if (deleteIfAlreadyExists) {
            try {
                cascadeDropComponentFromDatabase(component);
            } catch (SQLException e) {
                // ignored, the component may not exist yet
            }
        }

        executeUpdate(component.getCreateSQL());
    }


    public void dropComponent(DatabaseComponent component) throws SQLException {
        executeUpdate(component.getDropSQL());
    }


    public void cascadeDropComponentFromDatabase(DatabaseComponent component) throws SQLException {
        executeUpdate(component.getDropCascadeSQL());
    }
}
