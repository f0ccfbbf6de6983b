/*
 * Holds the connection data a visualisation needs. The five database values are bundled into one
 * DatabaseConnectionSettings at construction, and the GeoServer URL and credentials are kept as
 * given.
 */
package cz.ixroza.agentpolis.tools.geovisio.visualisation;

import cz.ixroza.agentpolis.tools.geovisio.database.BasicDatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseType;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;

/**
 * Where a visualisation keeps its data (a PostGIS database) and where it publishes it (a GeoServer
 * with its REST interface and GeoWebCache).
 */
public class VisualisationSettings {

    /**
     * Fixed to POSTGIS; no constructor argument changes it.
     */
    private final DatabaseType databaseType = BasicDatabaseType.POSTGIS;

    private final DatabaseConnectionSettings databaseConnectionSettings;

    private final String geoserverUrl;

    private final String geoserverUser;

    private final String geoserverPassword;

    public VisualisationSettings(String databaseHost, int databasePort, String databaseUser, String databasePassword,
            String databaseName, String geoserverUrl, String geoserverUser, String geoserverPassword) {
        // The constructor takes user and password before the database name, the same order this
        // settings object is given them in; all are strings, so swapped arguments still compile.
        this.databaseConnectionSettings = new DatabaseConnectionSettings(databaseHost, databasePort, databaseUser,
                databasePassword, databaseName);
        // The GeoServer values aren't checked or changed; an empty or null URL passes straight
        // through to the getters.
        this.geoserverUrl = geoserverUrl;
        this.geoserverUser = geoserverUser;
        this.geoserverPassword = geoserverPassword;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public DatabaseConnectionSettings getDatabaseConnectionSettings() {
        return databaseConnectionSettings;
    }

    public String getGeoserverUrl() {
        return geoserverUrl;
    }

    public String getGeoserverUser() {
        return geoserverUser;
    }

    public String getGeoserverPassword() {
        return geoserverPassword;
    }
}
