/*
 * Loads a GTFS zip into a fresh in-memory H2 database in PostgreSQL mode and returns a DataSource
 * on its single connection; any failure becomes an IllegalStateException.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db;

import cz.ixroza.timetabledataconvertor.importer.GTFSImporter;
import cz.ixroza.timetabledataconvertor.importer.ImportUtil;
import cz.ixroza.timetabledataconvertor.tools.GTFSDBConst;

import java.io.File;
import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class GTFSLoader {

	private static final Logger LOGGER = Logger.getLogger(GTFSLoader.class);

	
	
	
	public DataSource importGTFS(String dbId,  File pathToGTFSZipFile) {
		
		DataSource dataSource = null;

		try {

			
			Class.forName("org.h2.Driver");

			// The dbId suffix keeps each call's in-memory database separate, and the true flag
			// suppresses close calls so the one connection, and the H2 data with it, stays alive
			// for callers.
			dataSource = new SingleConnectionDataSource("jdbc:h2:mem:TimetablesDB"+dbId+";MODE=PostgreSQL", "gtfs", "gtfs", true);

			Connection connection = dataSource.getConnection();

			/**
			 * Import GTFS data into database
			 */
			GTFSImporter gtfsImporter = new GTFSImporter(pathToGTFSZipFile.getAbsolutePath(), new ImportUtil(connection), GTFSDBConst.getInitSqlQueryH2());
			// Tables are created before the read and import steps that fill them.
			gtfsImporter.initSQLTables();
			gtfsImporter.readFiles();
			gtfsImporter.importTimeTable();

		} catch (Exception e) {
			LOGGER.error(e);
			throw new IllegalStateException("GTFS can't be imported from " + pathToGTFSZipFile, e);
		}
		return dataSource;

	}

}
