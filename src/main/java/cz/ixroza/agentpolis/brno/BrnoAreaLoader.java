/*
 * Loads the hierarchical area model of Brno from a PostGIS database into the shared area storage,
 * one CZAreaLevel at a time in the enum's declaration order, over a single connection that is
 * closed when loading ends or fails. For each level, loadOneLevel reads every row of that type,
 * looks up the parent among areas already stored, attaches the polygon boundary and adds the area.
 * Names come from one bulk query per level (loadAreaNames), while getAreaName answers the same
 * question for a single id with its own query. Statistical districts skip the name tables and use
 * their id as name.
 */
package cz.ixroza.agentpolis.brno;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.vividsolutions.jts.geom.Polygon;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaFactory;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisGeometry;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@Singleton
public class BrnoAreaLoader extends AreaLoader {

	private static final Logger logger = Logger.getLogger(BrnoAreaLoader.class);

	/**
	 * Rows carry area_type, area_id, parent_area_id and area_polygon, read column by column in
	 * loadOneLevel.
	 */
	private static final String TABLE_NAME = "hierarchical_area_model";

	/**
	 * Extracted from the injected VisualisationSettings; every call to loadAreasToAreaStorage
	 * opens a fresh connection with it.
	 */
	private DatabaseConnectionSettings sett;

	@Inject
	public BrnoAreaLoader(VisualisationSettings sett, AreaStorage areaStorage, AreaFactory areaFactory) {
		super(areaStorage, areaFactory);
		this.sett = sett.getDatabaseConnectionSettings();
	}

	@Override
	public void loadAreasToAreaStorage() throws IOException, ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();
		try {
			for (CZAreaLevel level : CZAreaLevel.values()) {
				loadOneLevel(con, level);
			}
		} finally {
			con.close();
		}
	}

	public void loadOneLevel(PostgisConnection con, CZAreaLevel level) throws SQLException {
		logger.info("Loading areas for " + level);
		// area_type is matched against the level's abbreviation in lower case.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE area_type ='" + level.getAbbreviation().toLowerCase()
				+ "'";
		// Names are fetched once per level into a map instead of one query per row. For
		// STATISTICKY_OBVOD the map is empty, and those areas are named by their id below.
		Map<String, String> areaNames = loadAreaNames(level, con);
		ResultSet result = con.executeQuery(sql);
		try {
			while (result.next()) {
				String areaId = result.getString("area_id");
				String parentAreaId = result.getString("parent_area_id");
				// A null polygon column gives a null boundary; a non-null geometry that is not a
				// Polygon fails the cast below with ClassCastException.
				PostgisGeometry boundaryGeom = (PostgisGeometry) result.getObject("area_polygon");
				Polygon boundary;
				if (boundaryGeom == null) {
					boundary = null;
				} else {
					boundary = (Polygon) boundaryGeom.getGeometry();
				}

				// A statistical district is named by its id, as getAreaName gives it.
				String areaName = level == CZAreaLevel.STATISTICKY_OBVOD ? areaId : areaNames.get(areaId);
				// The parent is looked up among areas already added, so it must come from an
				// earlier level or an earlier row of this one.
				Area area = areaFactory.createArea(areaId, areaName, level, areaStorage.getArea(parentAreaId));
				area.setBoundary(boundary);
				areaStorage.addArea(area);

			}
		} finally {
			result.close();
		}
	}

	/**
	 * Runs one query per id and returns null when the mapping has no row for it.
	 */
	public String getAreaName(String areaId, CZAreaLevel level, PostgisConnection con) throws SQLException {
		if (level == CZAreaLevel.STATISTICKY_OBVOD) {
			return areaId;
		}

		String levelName = level.getAbbreviation().toLowerCase();
		// quotes are doubled so the id cannot break out of the SQL literal
		String escapedAreaId = areaId == null ? null : areaId.replace("'", "''");
		String sql = "SELECT exp.naz_" + levelName + " FROM exp_so_vazby as exp, mapping_area_id_exp_so as map"
				+ " WHERE map.area_id='" + escapedAreaId + "' AND map.type_id=exp.kod_" + levelName + " limit 1";
		String areaName = null;
		ResultSet result = con.executeQuery(sql);
		// With limit 1 the loop body runs at most once, so the first matching name is returned.
		while (result.next()) {
			areaName = result.getString(1);
		}
		result.close();
		return areaName;

	}

	public Map<String, String> loadAreaNames(CZAreaLevel level, PostgisConnection con) throws SQLException {
		if (level == CZAreaLevel.STATISTICKY_OBVOD) {
			return new HashMap<>();
		}

		String levelName = level.getAbbreviation().toLowerCase();
		// Grouping by id and name yields distinct pairs; if one id still has several names, the
		// last row read overwrites the earlier ones in the map.
		String sql = "SELECT map.area_id,exp.naz_" + levelName + " FROM exp_so_vazby as exp, mapping_area_id_exp_so"
				+ " as map WHERE " + " map.type_id=exp.kod_" + levelName + " group by map.area_id,exp.naz_"
				+ levelName;
		logger.info(sql);
		Map<String, String> map = new HashMap<>();
		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString("area_id");
			String areaName = result.getString("naz_" + levelName);
			map.put(areaId, areaName);
		}
		result.close();
		return map;
	}
}
