-- A made-up Brno sample database: exactly the tables and columns the Brno loaders read
-- (BrnoAreaLoader, BrnoStatisticLoader, BrnoAttractorModuleBuilder), with one area at every level
-- down to three statistical districts (SO1-SO3) over the sample OSM extract, and their
-- statistics. scripts/setup-database.sh loads it into jmk_prototype_m2 and jmk_prototype.
-- Rows of the made-up area SO9 / ZD9, which the hierarchy lacks, are to be skipped by the loaders.
SET client_min_messages = warning;
DROP SCHEMA IF EXISTS stats CASCADE;
DROP TABLE IF EXISTS hierarchical_area_model, exp_so_vazby, mapping_area_id_exp_so, land_use_data_model, attractor_model;
CREATE SCHEMA stats;

CREATE TABLE hierarchical_area_model (area_id text PRIMARY KEY, parent_area_id text, area_type text,
    area_polygon geometry(Polygon, 4326));
INSERT INTO hierarchical_area_model VALUES ('CZ', NULL, 'stat', ST_GeomFromText('POLYGON((12.09 48.55, 18.86 48.55, 18.86 51.06, 12.09 51.06, 12.09 48.55))', 4326));
INSERT INTO hierarchical_area_model VALUES ('JMK', 'CZ', 'kraj', ST_GeomFromText('POLYGON((15.54 48.62, 17.65 48.62, 17.65 49.63, 15.54 49.63, 15.54 48.62))', 4326));
INSERT INTO hierarchical_area_model VALUES ('BM', 'JMK', 'okres', ST_GeomFromText('POLYGON((16.43 49.11, 16.73 49.11, 16.73 49.3, 16.43 49.3, 16.43 49.11))', 4326));
INSERT INTO hierarchical_area_model VALUES ('BRNO', 'BM', 'obec', ST_GeomFromText('POLYGON((16.595 49.19, 16.645 49.19, 16.645 49.21, 16.595 49.21, 16.595 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('KU1', 'BRNO', 'ku', ST_GeomFromText('POLYGON((16.595 49.19, 16.645 49.19, 16.645 49.21, 16.595 49.21, 16.595 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('ZSJ1', 'KU1', 'zsj', ST_GeomFromText('POLYGON((16.595 49.19, 16.645 49.19, 16.645 49.21, 16.595 49.21, 16.595 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('ZD1', 'ZSJ1', 'zsj_d', ST_GeomFromText('POLYGON((16.595 49.19, 16.628 49.19, 16.628 49.21, 16.595 49.21, 16.595 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('ZD2', 'ZSJ1', 'zsj_d', ST_GeomFromText('POLYGON((16.628 49.19, 16.645 49.19, 16.645 49.21, 16.628 49.21, 16.628 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('SO1', 'ZD1', 'so', ST_GeomFromText('POLYGON((16.595 49.19, 16.612 49.19, 16.612 49.21, 16.595 49.21, 16.595 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('SO2', 'ZD1', 'so', ST_GeomFromText('POLYGON((16.612 49.19, 16.628 49.19, 16.628 49.21, 16.612 49.21, 16.612 49.19))', 4326));
INSERT INTO hierarchical_area_model VALUES ('SO3', 'ZD2', 'so', ST_GeomFromText('POLYGON((16.628 49.19, 16.645 49.19, 16.645 49.21, 16.628 49.21, 16.628 49.19))', 4326));

-- one row per statistical district with the codes and names of the areas it lies in
CREATE TABLE exp_so_vazby (kod_so text, kod_stat text, naz_stat text, kod_kraj text, naz_kraj text,
    kod_okres text, naz_okres text, kod_obec text, naz_obec text, kod_ku text, naz_ku text, kod_zsj text,
    naz_zsj text, kod_zsj_d text, naz_zsj_d text);
INSERT INTO exp_so_vazby VALUES
    ('SO1', '1000', 'Česko', '116', 'Jihomoravský kraj', '3702', 'Brno-město', '582786', 'Brno', '610003', 'Sample cadastre', '001', 'Sample settlement', '0011', 'Sample settlement west'),
    ('SO2', '1000', 'Česko', '116', 'Jihomoravský kraj', '3702', 'Brno-město', '582786', 'Brno', '610003', 'Sample cadastre', '001', 'Sample settlement', '0011', 'Sample settlement west'),
    ('SO3', '1000', 'Česko', '116', 'Jihomoravský kraj', '3702', 'Brno-město', '582786', 'Brno', '610003', 'Sample cadastre', '001', 'Sample settlement', '0012', 'Sample settlement east');
-- the code of each area of the hierarchy
CREATE TABLE mapping_area_id_exp_so (area_id text, type_id text);
INSERT INTO mapping_area_id_exp_so VALUES ('CZ', '1000'), ('JMK', '116'), ('BM', '3702'), ('BRNO', '582786'),
    ('KU1', '610003'), ('ZSJ1', '001'), ('ZD1', '0011'), ('ZD2', '0012');

CREATE TABLE stats.so_age_dist_area_id (area_id text, age_0_14 double precision, age_15_29 double precision,
    age_30_44 double precision, age_45_64 double precision, age_65plus double precision);
INSERT INTO stats.so_age_dist_area_id VALUES ('SO1', 3, 4, 4, 3, 2), ('SO2', 2, 3, 3, 2, 1), ('SO3', 1, 2, 2, 2, 1),
    ('SO9', 5, 5, 5, 5, 5);

CREATE TABLE stats.so_economic_activity_area_id (area_id text, students double precision, employed double precision,
    unemployed double precision, other_inactive double precision, inactive_retired double precision);
INSERT INTO stats.so_economic_activity_area_id VALUES ('SO1', 3, 7, 1, 1, 2), ('SO2', 2, 5, 1, 0, 1),
    ('SO3', 1, 4, 0, 1, 1), ('SO9', 1, 1, 1, 1, 1);

CREATE TABLE stats.so_economic_activity_by_age_area_id (area_id text, range text, students double precision,
    employed double precision, unemployed double precision, other_inactive double precision,
    inactive_retired double precision);
INSERT INTO stats.so_economic_activity_by_age_area_id VALUES
    ('SO1', '15 - 29', 3, 1, 0, 0, 0), ('SO1', '30 - 64', 0, 6, 1, 0, 0), ('SO1', '65 - 150', 0, 0, 0, 0, 2),
    ('SO2', '15 - 29', 2, 1, 0, 0, 0), ('SO2', '30 - 64', 0, 4, 1, 0, 0), ('SO2', '65 - 150', 0, 0, 0, 0, 1),
    ('SO3', '15 - 29', 1, 1, 0, 0, 0), ('SO3', '30 - 64', 0, 4, 0, 0, 0), ('SO3', '65 - 150', 0, 0, 0, 1, 0),
    ('SO9', '15 - 29', 1, 1, 1, 1, 1);

CREATE TABLE stats.so_travel_time_school_area_id (area_id text, in_parish double precision, in_county double precision,
    in_region double precision, outside_region double precision, outside_parish_to14min double precision,
    outside_parish_15_29min double precision, outside_parish_30_44min double precision,
    outside_parish_45_59min double precision, outside_parish_60plus double precision);

CREATE TABLE stats.so_travel_time_work_area_id (area_id text, in_parish double precision, in_county double precision,
    in_region double precision, outside_region double precision, outside_parish_to14min double precision,
    outside_parish_15_29min double precision, outside_parish_30_44min double precision,
    outside_parish_45_59min double precision, outside_parish_60plus double precision);
INSERT INTO stats.so_travel_time_school_area_id VALUES ('SO1', 3, 0, 0, 0, 2, 1, 0, 0, 0),
    ('SO2', 2, 0, 0, 0, 1, 1, 0, 0, 0), ('SO3', 1, 0, 0, 0, 1, 0, 0, 0, 0);
INSERT INTO stats.so_travel_time_work_area_id VALUES ('SO1', 5, 1, 1, 0, 2, 3, 1, 1, 0),
    ('SO2', 4, 1, 0, 0, 1, 2, 2, 0, 0), ('SO3', 3, 0, 1, 0, 1, 1, 1, 1, 0);

CREATE TABLE land_use_data_model (area_id text, use_type text, area_of_use_type_in_m2 double precision);
INSERT INTO land_use_data_model VALUES ('SO1', 'residential', 80000), ('SO1', 'recreational', 20000),
    ('SO2', 'commercial', 50000), ('SO2', 'residential', 30000), ('SO3', 'industrial', 60000), ('SO9', 'residential', 1);

CREATE TABLE stats.so_education_female_area_id (area_id text, basic double precision,
    secondary_without_final_exam double precision, secondary_with_final_exam double precision,
    higher_professional double precision, university double precision);
INSERT INTO stats.so_education_female_area_id VALUES ('SO1', 3, 2, 3, 1, 2), ('SO2', 2, 1, 2, 0, 1), ('SO3', 1, 1, 1, 1, 1);

CREATE TABLE stats.so_education_male_area_id (area_id text, basic double precision,
    secondary_without_final_exam double precision, secondary_with_final_exam double precision,
    higher_professional double precision, university double precision);
INSERT INTO stats.so_education_male_area_id VALUES ('SO1', 2, 3, 2, 1, 3), ('SO2', 1, 2, 2, 1, 1), ('SO3', 1, 2, 1, 0, 1);

CREATE TABLE stats.so_marital_female_area_id (area_id text, single double precision, married double precision,
    divorced double precision, widowed double precision);
INSERT INTO stats.so_marital_female_area_id VALUES ('SO1', 3, 4, 1, 1), ('SO2', 2, 3, 1, 0), ('SO3', 1, 2, 0, 1);

CREATE TABLE stats.so_marital_male_area_id (area_id text, single double precision, married double precision,
    divorced double precision, widowed double precision);
INSERT INTO stats.so_marital_male_area_id VALUES ('SO1', 4, 4, 1, 0), ('SO2', 3, 2, 0, 0), ('SO3', 2, 2, 1, 0);

CREATE TABLE stats.so_adult_with_dependent_child_area_id (area_id text, with_dependent_child double precision);
INSERT INTO stats.so_adult_with_dependent_child_area_id VALUES ('SO1', 4), ('SO2', 2), ('SO3', 1);

CREATE TABLE stats.so_drivers_licence_area_id (area_id text, male_has_drivers_licence_ratio double precision,
    female_has_drivers_licence_ratio double precision);
INSERT INTO stats.so_drivers_licence_area_id VALUES ('SO1', 0.8, 0.6), ('SO2', 0.7, 0.5), ('SO3', 0.9, 0.7);

CREATE TABLE stats.so_households_full_family_area_id (area_id text, with_dependent_children_members_3 double precision,
    with_dependent_children_members_4 double precision, with_dependent_children_members_5plus double precision,
    without_dependent_children_members_2 double precision, without_dependent_children_members_3 double precision,
    without_dependent_children_members_4 double precision, without_dependent_children_members_5plus double precision);
INSERT INTO stats.so_households_full_family_area_id VALUES ('SO1', 1, 1, 0, 1, 0, 0, 0), ('SO2', 1, 0, 0, 1, 0, 0, 0),
    ('SO3', 0, 1, 0, 0, 0, 0, 0);

CREATE TABLE stats.so_households_lone_parent_family_area_id (area_id text,
    with_dependent_children_members_2 double precision, with_dependent_children_members_3 double precision,
    with_dependent_children_members_4 double precision, with_dependent_children_members_5plus double precision,
    without_dependent_children_members_2 double precision, without_dependent_children_members_3 double precision,
    without_dependent_children_members_4 double precision, without_dependent_children_members_5plus double precision);
INSERT INTO stats.so_households_lone_parent_family_area_id VALUES ('SO1', 1, 0, 0, 0, 0, 0, 0, 0),
    ('SO2', 0, 0, 0, 0, 1, 0, 0, 0), ('SO3', 0, 0, 0, 0, 0, 0, 0, 0);

CREATE TABLE stats.so_households_others_area_id (area_id text, members_1 double precision, members_2 double precision,
    members_3 double precision, members_4 double precision, members_5plus double precision);
INSERT INTO stats.so_households_others_area_id VALUES ('SO1', 2, 1, 0, 0, 0), ('SO2', 1, 1, 0, 0, 0),
    ('SO3', 2, 0, 0, 0, 0);

-- commuter streams between the parts of the settlement (within the municipality, 3 and more people) and
-- from the municipality's parts (a stream from an unknown part is to be skipped)
CREATE TABLE stats.zsj_d_traffic_streams_in_parish_3plus_area_id (area_id_from text, area_id_to text, empl_total double precision, empl_women double precision,
    empl_15_24 double precision, empl_25_29 double precision, empl_30_39 double precision, empl_40_49 double precision,
    empl_50_59 double precision, empl_60_64 double precision, empl_65_69 double precision, empl_70plus double precision,
    stud_total double precision, stud_6_14 double precision, empl_0_14min double precision,
    empl_15_29min double precision, empl_30_44min double precision, empl_45_59min double precision,
    empl_60_89min double precision, empl_90plusmin double precision);
INSERT INTO stats.zsj_d_traffic_streams_in_parish_3plus_area_id VALUES
    ('ZD1', 'ZD2', 8, 2, 1, 1, 2, 2, 1, 1, 0, 0, 4, 1, 2, 3, 2, 1, 0, 0),
    ('ZD1', 'ZD1', 4, 2, 0, 1, 1, 1, 1, 0, 0, 0, 6, 4, 3, 1, 0, 0, 0, 0);
CREATE TABLE stats.zsj_d_obec_traffic_streams_area_id (area_id_from text, area_id_to text, empl_total double precision, empl_women double precision,
    empl_15_24 double precision, empl_25_29 double precision, empl_30_39 double precision, empl_40_49 double precision,
    empl_50_59 double precision, empl_60_64 double precision, empl_65_69 double precision, empl_70plus double precision,
    stud_total double precision, stud_6_14 double precision, empl_0_14min double precision,
    empl_15_29min double precision, empl_30_44min double precision, empl_45_59min double precision,
    empl_60_89min double precision, empl_90plusmin double precision);
INSERT INTO stats.zsj_d_obec_traffic_streams_area_id VALUES
    ('ZD2', 'ZD1', 5, 3, 1, 0, 1, 1, 1, 1, 0, 0, 2, 2, 1, 2, 1, 1, 0, 0),
    ('ZD9', 'ZD1', 9, 9, 1, 1, 1, 1, 1, 1, 1, 1, 9, 9, 1, 1, 1, 1, 1, 1);

CREATE TABLE attractor_model (id integer, activity text, description text, area double precision, note text,
    attendance integer, wgs84_lat double precision, wgs84_lon double precision);
INSERT INTO attractor_model VALUES
    (1, 'WORK', 'Office on Main Street', 1200, '', 80, 49.1951, 16.6201),
    (2, 'WORK', 'Workshop in the east', 900, '', 30, 49.1951, 16.6351),
    (3, 'School', 'Primary school', 3000, '', 400, 49.1996, 16.6101),
    (4, 'Other', 'Post office', 200, '', 50, 49.1950, 16.6000),
    (5, 'Leisure Time Activity', 'Park', 20000, '', 100, 49.1973, 16.6001),
    (6, 'Shopping Long Term', 'Furniture store', 5000, '', 60, 49.1990, 16.6201),
    (7, 'Shopping Daily', 'Grocery', 400, '', 120, 49.1951, 16.6051),
    (8, 'Shopping Daily', 'Bakery', 100, '', 40, 49.1951, 16.6352);
