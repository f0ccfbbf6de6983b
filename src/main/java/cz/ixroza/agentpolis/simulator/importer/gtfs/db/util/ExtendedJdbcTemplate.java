/*
 * Extends Spring's JdbcTemplate with queryForRows, which runs queryForList and wraps each result
 * map in a Row for case-insensitive lookup.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.db.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A {@link JdbcTemplate} that also returns query results as {@link Row}s.
 */
public class ExtendedJdbcTemplate extends JdbcTemplate {

	public ExtendedJdbcTemplate(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Args bind to the SQL placeholders in order; no matches gives an empty list.
	 */
	public List<Row> queryForRows(String sql, Object... args) {
		List<Row> rows = new ArrayList<>();
		for (Map<String, Object> row : queryForList(sql, args)) {
			rows.add(new Row(row));
		}
		return rows;
	}

}
