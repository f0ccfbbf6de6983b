#!/usr/bin/env bash
# Sets up the PostgreSQL/PostGIS server that the programs and tests use:
# installs Debian's postgresql and postgresql-15-postgis-3 if missing, starts the cluster,
# sets md5 authentication for localhost (the 9.3 JDBC driver can't do scram-sha-256),
# creates template_postgis (with the postgis extension) and the role and database named below.
# Override with DB_USER, DB_PASSWORD, DB_NAME.
set -euo pipefail

DB_USER="${DB_USER:-geovisio}"
DB_PASSWORD="${DB_PASSWORD:-geovisio}"
DB_NAME="${DB_NAME:-geovisio}"
PG_VERSION=15

if ! dpkg -s postgresql "postgresql-$PG_VERSION-postgis-3" >/dev/null 2>&1; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql "postgresql-$PG_VERSION-postgis-3"
fi

CONF_DIR="/etc/postgresql/$PG_VERSION/main"
if [ ! -d "$CONF_DIR" ]; then
    pg_createcluster "$PG_VERSION" main
fi
echo "password_encryption = md5" > "$CONF_DIR/conf.d/md5.conf"
cat > "$CONF_DIR/pg_hba.conf" <<'HBA'
local   all   postgres                 peer
local   all   all                      md5
host    integration_test   opengeo   127.0.0.1/32   trust
host    integration_test   opengeo   ::1/128        trust
host    all   all      127.0.0.1/32    md5
host    all   all      ::1/128         md5
HBA
pg_ctlcluster "$PG_VERSION" main restart || pg_ctlcluster "$PG_VERSION" main start

psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"; }

psql_admin "-d postgres" <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$DB_USER') THEN
    CREATE ROLE "$DB_USER" LOGIN CREATEDB PASSWORD '$DB_PASSWORD';
  ELSE
    ALTER ROLE "$DB_USER" LOGIN CREATEDB PASSWORD '$DB_PASSWORD';
  END IF;
END \$\$;
SQL

if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'template_postgis'\" postgres" | grep -q 1; then
    psql_admin "-d postgres -c 'CREATE DATABASE template_postgis IS_TEMPLATE true'"
fi
psql_admin "-d template_postgis -c 'CREATE EXTENSION IF NOT EXISTS postgis'"
psql_admin "-d template_postgis -c 'GRANT ALL ON geometry_columns, spatial_ref_sys TO PUBLIC'"

if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'\" postgres" | grep -q 1; then
    psql_admin "-d postgres -c 'CREATE DATABASE \"$DB_NAME\" OWNER \"$DB_USER\" TEMPLATE template_postgis'"
fi
# The Brno programs' database log: role opengeo and its database integration_test. The programs
# give the role two different passwords, so it is trusted on localhost for that database alone.
psql_admin "-d postgres" <<'SQL'
DO $$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'opengeo') THEN
    CREATE ROLE opengeo LOGIN;
  END IF;
END $$;
SQL
if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'integration_test'\" postgres" | grep -q 1; then
    psql_admin "-d postgres -c 'CREATE DATABASE integration_test OWNER opengeo TEMPLATE template_postgis'"
fi

# The Brno sample database (data/brno-sample.sql) in the two databases the Brno programs
# name, readable by the role BrnoInitModule gives; its host db.example is this machine through
# scripts/hosts (see the Surefire argLine in pom.xml).
psql_admin "-d postgres" <<'SQL'
DO $$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '<db-user>') THEN
    CREATE ROLE "<db-user>" LOGIN PASSWORD '<db-password>';
  ELSE
    ALTER ROLE "<db-user>" LOGIN PASSWORD '<db-password>';
  END IF;
END $$;
SQL
for BRNO_DB in jmk_prototype_m2 jmk_prototype; do
    if ! su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '$BRNO_DB'\" postgres" | grep -q 1; then
        psql_admin "-d postgres -c 'CREATE DATABASE $BRNO_DB TEMPLATE template_postgis'"
    fi
    psql_admin "-d $BRNO_DB" < "$(dirname "$0")/../data/brno-sample.sql"
    psql_admin "-d $BRNO_DB -c 'GRANT USAGE ON SCHEMA stats TO \"<db-user>\"; GRANT SELECT ON ALL TABLES IN SCHEMA public, stats TO \"<db-user>\"'"
done

# The sample GTFS feed (data/gtfs) in the gtfs schema of jmk_prototype, the database the
# Smarter programs' scenarios name; they delete and add rows there, so it is loaded afresh each time.
# The tables are those of the timetable converter's GTFSDBConst.
GTFS_DIR="$(dirname "$0")/../data/gtfs"
psql_admin "-d jmk_prototype" <<'SQL'
SET client_min_messages = warning;
DROP SCHEMA IF EXISTS gtfs CASCADE;
CREATE SCHEMA gtfs;
CREATE TABLE gtfs.gtfs_agency (agency_id VARCHAR, agency_name VARCHAR, agency_url VARCHAR, agency_timezone VARCHAR,
    agency_lang VARCHAR, agency_phone VARCHAR);
CREATE TABLE gtfs.gtfs_stops (stop_id VARCHAR, stop_code VARCHAR, stop_name VARCHAR, stop_desc VARCHAR,
    stop_lat DOUBLE PRECISION, stop_lon DOUBLE PRECISION, zone_id VARCHAR, stop_url VARCHAR, location_type VARCHAR,
    parent_station VARCHAR, wheelchair_boarding VARCHAR);
CREATE TABLE gtfs.gtfs_routes (route_id VARCHAR, agency_id VARCHAR, route_short_name VARCHAR, route_long_name VARCHAR,
    route_desc VARCHAR, route_type INTEGER, route_url VARCHAR, route_color VARCHAR, route_text_color VARCHAR);
CREATE TABLE gtfs.gtfs_trips (route_id VARCHAR, service_id VARCHAR, trip_id VARCHAR, trip_headsign VARCHAR,
    direction_id VARCHAR, block_id VARCHAR, shape_id VARCHAR, wheelchair_accessible VARCHAR);
CREATE TABLE gtfs.gtfs_stop_times (trip_id VARCHAR, arrival_time VARCHAR, departure_time VARCHAR, stop_id VARCHAR,
    stop_sequence INTEGER, stop_headsign VARCHAR, pickup_type VARCHAR, drop_off_type VARCHAR,
    shape_dist_traveled VARCHAR);
CREATE TABLE gtfs.gtfs_calendar (service_id VARCHAR, monday VARCHAR, tuesday VARCHAR, wednesday VARCHAR,
    thursday VARCHAR, friday VARCHAR, saturday VARCHAR, sunday VARCHAR, start_date VARCHAR, end_date VARCHAR);
CREATE TABLE gtfs.gtfs_calendar_dates (service_id VARCHAR, date VARCHAR, exception_type VARCHAR);
CREATE TABLE gtfs.gtfs_fare_rules (fare_id VARCHAR, route_id VARCHAR, origin_id VARCHAR, destination_id VARCHAR,
    contains_id VARCHAR);
CREATE TABLE gtfs.gtfs_frequencies (trip_id VARCHAR, start_time VARCHAR, end_time VARCHAR, headway_secs INTEGER,
    exact_times VARCHAR);
SQL
for GTFS_FILE in "$GTFS_DIR"/*.txt; do
    GTFS_TABLE="gtfs.gtfs_$(basename "$GTFS_FILE" .txt)"
    psql_admin "-d jmk_prototype -c '\\copy $GTFS_TABLE($(head -1 "$GTFS_FILE" | tr -d '\r')) FROM STDIN CSV HEADER'" < "$GTFS_FILE"
done
psql_admin "-d jmk_prototype -c 'GRANT USAGE ON SCHEMA gtfs TO \"<db-user>\"; GRANT SELECT, INSERT, UPDATE, DELETE ON ALL TABLES IN SCHEMA gtfs TO \"<db-user>\"'"

echo "PostgreSQL with PostGIS ready on localhost:5432 (role $DB_USER, database $DB_NAME)"
