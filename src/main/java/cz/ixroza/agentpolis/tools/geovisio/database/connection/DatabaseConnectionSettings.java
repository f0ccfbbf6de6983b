/*
 * Holds the host, port, credentials, database name and schema name for one database.
 * DatabaseConnection's settings constructor reads the first five through the getters. Instances
 * are built directly, copied through the copy constructor or clone, or loaded from a one-line text
 * file. The setters change an instance in place, so a copy keeps one caller's edits away from
 * another that holds the same object.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.connection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * All fields are Strings or an int, so the copy made by clone shares nothing mutable.
 */
public class DatabaseConnectionSettings implements Cloneable {

    private String host;
    private int port;
    private String user;
    private String password;
    private String databaseName;
    /**
     * Not read by DatabaseConnection, whose settings constructor copies only the other five
     * fields.
     */
    private String schemaName;


    /**
     * Uses the schema "public".
     */
    public DatabaseConnectionSettings(String databaseServerHost, int databaseServerPort, String databaseUser, String databasePassword, String databaseName) {
        this(databaseServerHost, databaseServerPort, databaseUser, databasePassword, databaseName, "public");
    }


    public DatabaseConnectionSettings(String databaseServerHost, int databaseServerPort, String databaseUser, String databasePassword, String databaseName, String schemaName) {
        host = databaseServerHost;
        port = databaseServerPort;
        user = databaseUser;
        password = databasePassword;
        this.databaseName = databaseName;
        this.schemaName = schemaName;
    }


    /**
     * Copies every field one by one, and clone relies on this, so each field declared above must
     * be assigned here too.
     */
    public DatabaseConnectionSettings(DatabaseConnectionSettings databaseConnectionSettings) {
        host = databaseConnectionSettings.host;
        port = databaseConnectionSettings.port;

        user = databaseConnectionSettings.user;
        password = databaseConnectionSettings.password;
        databaseName = databaseConnectionSettings.databaseName;
        schemaName = databaseConnectionSettings.schemaName;
    }


    public String getSchemaName() {
        return schemaName;
    }


    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }


    public String getHost() {
        return host;
    }


    public void setHost(String databaseServerHost) {
        host = databaseServerHost;
    }


    public int getPort() {
        return port;
    }


    public void setPort(int databaseServerPort) {
        this.port = databaseServerPort;
    }


    public String getUser() {
        return user;
    }


    public void setUser(String databaseUser) {
        this.user = databaseUser;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String databasePassword) {
        this.password = databasePassword;
    }


    public String getDatabaseName() {
        return databaseName;
    }


    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }


    /**
     * Reads only the first line as host;port;user;password;database, and any further fields are
     * ignored. Host and port are not trimmed, so spaces around the port make Integer.valueOf
     * throw. Fewer than five fields throw ArrayIndexOutOfBoundsException. The schema name always
     * falls back to "public".
     */
    public static DatabaseConnectionSettings loadSettings(String path) throws IOException {
        String[] split;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // readLine returns null on an empty file, so the split call then throws
            // NullPointerException.
            split = reader.readLine().split(";");
        }

        int i = 0;
        String host = split[i++];
        // Non-numeric text in the second field throws NumberFormatException.
        int port = Integer.valueOf(split[i++]);
        // The last three fields are trimmed, so a line like "h;5432; u ;p;d" yields the user "u".
        String user = split[i++].trim();
        String passwd = split[i++].trim();
        String database = split[i++].trim();

        return new DatabaseConnectionSettings(host, port, user, passwd, database);
    }


    @Override
    public DatabaseConnectionSettings clone() {
        // Builds the copy through the copy constructor instead of calling super.clone(), so no
        // CloneNotSupportedException has to be handled.
        return new DatabaseConnectionSettings(this);
    }
}
