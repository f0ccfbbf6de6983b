/*
 * Stand-in for the timetable converter's type of the same name, outside code that can't be had
 * here: a small working replacement with only the members this project calls.
 */
package cz.ixroza.timetabledataconvertor.convertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Replaces every trip of gtfs_frequencies by explicit trips: one per headway from the start time up
 * to (not including) the end time, each a copy of the trip with its stop times shifted so that it
 * starts then. The template trip, its stop times and its frequency rows are deleted.
 */
public class GTFSFrequenciesConvertor {

    private final JdbcTemplate jdbcTemplate;

    public GTFSFrequenciesConvertor(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public void runConvert() {
        Map<String, List<Map<String, Object>>> frequenciesByTrip = new LinkedHashMap<>();
        for (Map<String, Object> frequency : jdbcTemplate
                .queryForList("SELECT * FROM gtfs.gtfs_frequencies ORDER BY trip_id, start_time")) {
            frequenciesByTrip.computeIfAbsent((String) frequency.get("trip_id"), id -> new ArrayList<>()).add(frequency);
        }
        for (Map.Entry<String, List<Map<String, Object>>> trip : frequenciesByTrip.entrySet()) {
            String tripId = trip.getKey();
            List<Map<String, Object>> trips = jdbcTemplate.queryForList("SELECT * FROM gtfs.gtfs_trips WHERE trip_id = ?", tripId);
            List<Map<String, Object>> stopTimes = jdbcTemplate
                    .queryForList("SELECT * FROM gtfs.gtfs_stop_times WHERE trip_id = ? ORDER BY stop_sequence", tripId);
            if (!trips.isEmpty() && !stopTimes.isEmpty()) {
                int tripStart = seconds((String) stopTimes.get(0).get("arrival_time"));
                int copy = 0;
                for (Map<String, Object> frequency : trip.getValue()) {
                    int headway = Integer.parseInt(String.valueOf(frequency.get("headway_secs")).trim());
                    int end = seconds((String) frequency.get("end_time"));
                    for (int start = seconds((String) frequency.get("start_time")); start < end; start += headway) {
                        String newTripId = tripId + "_" + copy++;
                        insert("gtfs.gtfs_trips", trips.get(0), newTripId, 0);
                        for (Map<String, Object> stopTime : stopTimes) {
                            insert("gtfs.gtfs_stop_times", stopTime, newTripId, start - tripStart);
                        }
                    }
                }
            }
            jdbcTemplate.update("DELETE FROM gtfs.gtfs_stop_times WHERE trip_id = ?", tripId);
            jdbcTemplate.update("DELETE FROM gtfs.gtfs_trips WHERE trip_id = ?", tripId);
            jdbcTemplate.update("DELETE FROM gtfs.gtfs_frequencies WHERE trip_id = ?", tripId);
        }
    }

    /** Inserts a copy of the row under the new trip id, its arrival and departure times shifted. */
    private void insert(String table, Map<String, Object> row, String tripId, int shiftInSeconds) {
        List<String> columns = new ArrayList<>(row.keySet());
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            Object value = row.get(column);
            if (column.equalsIgnoreCase("trip_id")) {
                value = tripId;
            } else if (value != null && (column.equalsIgnoreCase("arrival_time") || column.equalsIgnoreCase("departure_time"))) {
                value = time(seconds((String) value) + shiftInSeconds);
            }
            values.add(value);
        }
        jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
    }

    private static int seconds(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static String time(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
