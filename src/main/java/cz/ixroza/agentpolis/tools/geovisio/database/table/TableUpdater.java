/*
 * Subclass of the PostGIS geometry inserter that can be built for a table or from an existing
 * inserter, whose table and queue it takes over; its saveToDatabase throws
 * UnsupportedOperationException on every call.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table;

import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseTable;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisGeometryTableInserter;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * This class is deprecated and should not be used.
 * 
 */
@Deprecated
public class TableUpdater extends PostgisGeometryTableInserter {

    private static final Logger logger = Logger.getLogger(TableUpdater.class);

    public TableUpdater(DatabaseTable table) {
        super(table);
    }

    public TableUpdater(PostgisGeometryTableInserter inserter) {
        super(inserter.getTable());
        // Takes the given inserter's queued records through setQueue.
        setQueue(inserter.getQueue());
    }

    /**
     * Currently not implemented.
     */
    @Override
    @Deprecated
    public void saveToDatabase() throws SQLException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
