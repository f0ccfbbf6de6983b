/*
 * Shared setup for the geovisio tests: a GeoServerStandIn started once before a subclass's first
 * test and stopped after its last, with static settings that point at it and at the PostGIS
 * database on localhost port 5432. Static helpers open connections as the geovisio user and read
 * single counts.
 */
package cz.ixroza.agentpolis.tools.geovisio;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.geoserver.standin.GeoServerStandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

/**
 * The database of scripts/setup-database.sh and, for the tests of a class extending this one, a
 * GeoServer stand-in on a free port with the settings that point at both.
 */
public abstract class GeovisioTestSupport {

    /**
     * Serves as both user name and password in every helper here.
     */
    public static final String USER = "geovisio";

    /**
     * Static, so all tests of one class share a single server.
     */
    protected static GeoServerStandIn standIn;

    protected static VisualisationSettings settings;

    /**
     * The credentials passed to start match those settings hands on for GeoServer, so requests
     * built from settings authenticate.
     */
    @BeforeClass
    public static void startGeoServer() throws Exception {
        standIn = GeoServerStandIn.start("admin", "geoserver");
        settings = settings(standIn, "geovisio");
    }

    @AfterClass
    public static void stopGeoServer() {
        standIn.stop();
    }

    /**
     * Takes the database name as a parameter, so a test can point the settings at a database other
     * than geovisio.
     */
    public static VisualisationSettings settings(GeoServerStandIn geoserver, String database) {
        return new VisualisationSettings("localhost", 5432, USER, USER, database, geoserver.getUrl(), "admin",
                "geoserver");
    }

    /**
     * Returns the connection already open; closing it is up to the caller.
     */
    public static PostgisConnection connect(String database) throws Exception {
        PostgisConnection connection = new PostgisConnection("localhost", 5432, USER, USER, database);
        connection.connect();
        return connection;
    }

    /**
     * Reads column 1 of the first row, so the query must return at least one row, as count(*)
     * does; with no rows next returns false and the JDBC getLong call fails.
     */
    public static long count(DatabaseConnection connection, String sql) throws SQLException {
        ResultSet resultSet = connection.executeQuery(sql);
        resultSet.next();
        return resultSet.getLong(1);
    }
}
