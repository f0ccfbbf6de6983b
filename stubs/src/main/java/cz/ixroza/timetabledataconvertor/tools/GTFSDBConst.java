/*
 * Stand-in for the timetable converter's type of the same name, outside code that can't be had
 * here: a small working replacement with only the members this project calls.
 */
package cz.ixroza.timetabledataconvertor.tools;

/** The SQL creating schema gtfs and its gtfs_* tables; values stay text as GTFS gives them. */
public final class GTFSDBConst {

    private GTFSDBConst() {
    }

    public static String getInitSqlQueryH2() {
        return "CREATE SCHEMA IF NOT EXISTS gtfs;\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_agency (agency_id VARCHAR, agency_name VARCHAR, agency_url VARCHAR,"
                + " agency_timezone VARCHAR, agency_lang VARCHAR, agency_phone VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_stops (stop_id VARCHAR, stop_code VARCHAR, stop_name VARCHAR,"
                + " stop_desc VARCHAR, stop_lat DOUBLE PRECISION, stop_lon DOUBLE PRECISION, zone_id VARCHAR,"
                + " stop_url VARCHAR, location_type VARCHAR, parent_station VARCHAR, wheelchair_boarding VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_routes (route_id VARCHAR, agency_id VARCHAR, route_short_name VARCHAR,"
                + " route_long_name VARCHAR, route_desc VARCHAR, route_type INTEGER, route_url VARCHAR,"
                + " route_color VARCHAR, route_text_color VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_trips (route_id VARCHAR, service_id VARCHAR, trip_id VARCHAR,"
                + " trip_headsign VARCHAR, direction_id VARCHAR, block_id VARCHAR, shape_id VARCHAR,"
                + " wheelchair_accessible VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_stop_times (trip_id VARCHAR, arrival_time VARCHAR,"
                + " departure_time VARCHAR, stop_id VARCHAR, stop_sequence INTEGER, stop_headsign VARCHAR,"
                + " pickup_type VARCHAR, drop_off_type VARCHAR, shape_dist_traveled VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_calendar (service_id VARCHAR, monday VARCHAR, tuesday VARCHAR,"
                + " wednesday VARCHAR, thursday VARCHAR, friday VARCHAR, saturday VARCHAR, sunday VARCHAR,"
                + " start_date VARCHAR, end_date VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_calendar_dates (service_id VARCHAR, date VARCHAR,"
                + " exception_type VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_fare_rules (fare_id VARCHAR, route_id VARCHAR, origin_id VARCHAR,"
                + " destination_id VARCHAR, contains_id VARCHAR);\n"
                + "CREATE TABLE IF NOT EXISTS gtfs.gtfs_frequencies (trip_id VARCHAR, start_time VARCHAR,"
                + " end_time VARCHAR, headway_secs INTEGER, exact_times VARCHAR);\n";
    }
}