package cz.ixroza.agentpolis.simulator.importer.gtfs.db.util;

import java.util.Map;

/**
 * One result row. Columns are looked up whatever their case, as H2 and PostgreSQL label them
 * differently.
 */
public class Row {

	private final Map<String, Object> items;

	Row(Map<String, Object> items) {
		this.items = items;
	}

	public Object getRowItem(String columnName) {
		for (Map.Entry<String, Object> item : items.entrySet()) {
			if (item.getKey().equalsIgnoreCase(columnName)) {
				return item.getValue();
			}
		}
		return null;
	}

}