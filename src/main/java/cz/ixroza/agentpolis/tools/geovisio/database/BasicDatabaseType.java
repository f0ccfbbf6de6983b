/*
 * Supplies, for each supported database, how names are cased, which component factory builds its
 * components and which column types are mapped. DatabaseComponentFactory reads the mapper from its
 * type in its constructor. It passes schema, table and column names through modifyName before
 * building components, so these methods decide the names that end up in generated SQL.
 */
package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.h2.H2ColumnType;
import cz.ixroza.agentpolis.tools.geovisio.database.h2.H2ComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.h2.H2InMemoryComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisColumnType;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisComponentFactory;

public enum BasicDatabaseType implements DatabaseType {

    POSTGIS {
        // Folds names to lower case, so "MyTable" becomes "mytable". The name is quoted later and
        // keeps exactly this case.
        @Override
        public String modifyName(String name) {
            return name.toLowerCase();
        }

        @Override
        public DatabaseComponentFactory getDatabaseComponentFactory() {
            return new PostgisComponentFactory();
        }

        @Override
        public ColumnTypeMapper getDefaultColumnTypeMapper() {
            return new ColumnTypeMapper(PostgisColumnType.class);
        }
    },

    H2 {
        // Folds names to upper case, so "MyTable" becomes "MYTABLE".
        @Override
        public String modifyName(String name) {
            return name.toUpperCase();
        }

        @Override
        public DatabaseComponentFactory getDatabaseComponentFactory() {
            return new H2ComponentFactory();
        }

        @Override
        public ColumnTypeMapper getDefaultColumnTypeMapper() {
            return new ColumnTypeMapper(H2ColumnType.class);
        }
    },

    /**
     * Uses the same naming and column types as H2; only the factory differs.
     */
    H2_IN_MEMORY {
        @Override
        public String modifyName(String name) {
            return name.toUpperCase();
        }

        @Override
        public DatabaseComponentFactory getDatabaseComponentFactory() {
            return new H2InMemoryComponentFactory();
        }

        @Override
        public ColumnTypeMapper getDefaultColumnTypeMapper() {
            return new ColumnTypeMapper(H2ColumnType.class);
        }
    };
}
