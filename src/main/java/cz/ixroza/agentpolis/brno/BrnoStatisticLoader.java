/*
 * Reads area-level population statistics from PostGIS tables and attaches them to the areas held
 * in an AreaStorage. loadAllStats runs the loaders one after another; each opens its own
 * PostgisConnection, runs one SELECT, turns every row into statistic objects and hands them to the
 * inherited addToArea. Loaders that must merge several tables or rows into one object per area
 * (gendered marital and education tables, the three household tables, land use) reuse it through
 * getOrCreateStat. The origin–destination loader relies on rows sorted by origin area and starts a
 * fresh set of statistics each time the origin changes.
 */
package cz.ixroza.agentpolis.brno;

import com.google.common.collect.Range;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import cz.ixroza.agentpolis.mobilitymodel.others.StringTools;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.DependentStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.age.AgeRangeStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityByAgeStatistic2;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic.EconomicActivityStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.education.GenderDependentHighestEducationLevelStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.education.HighestEducationLevelStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Education;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.FamilyHouseholdType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.LandUseType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.MaritalStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.BasicHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.CompleteHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.FamilyHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.loader.StatisticLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.marital.GenderDependentMaritalStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.marital.MaritalStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.AdultWithDependentChildStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.DriversLicenceStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others.LandUseStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.TravelTimeStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.TravelTimeToSchoolStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.TravelTimeToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.AgeDependentODStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.AgeDependentODToSchoolStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.DestinationStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.GenderAgeDependentODStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.GenderAgeDependentODToWorkStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od.ODTravelTimeToWorkStatistic;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisConnection;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Guice singleton whose database settings and travel-time ranges are injected once and shared by
 * every loader below.
 */
@Singleton
public class BrnoStatisticLoader extends StatisticLoader {

	private final static Logger logger = Logger.getLogger(BrnoStatisticLoader.class);

	/**
	 * Column holding the area identifier in every per-area table read with SELECT *.
	 */
	private static final String AREA_ID = "area_id";

	/**
	 * Connection settings taken from the injected VisualisationSettings; each loader opens a new
	 * PostgisConnection with them.
	 */
	private final DatabaseConnectionSettings sett;

	private final String ageTableName = "stats.so_age_dist_area_id";
	private final String economicActivityTableName = "stats.so_economic_activity_area_id";
	private final String economicActivityByAgeTableName = "stats.so_economic_activity_by_age_area_id";
	private final String travelTimeSchoolTableName = "stats.so_travel_time_school_area_id";
	private final String travelTimeWorkTableName = "stats.so_travel_time_work_area_id";
	private final String landUseTableName = "land_use_data_model";
	private final String educationFemaleTableName = "stats.so_education_female_area_id";
	private final String educationMaleTableName = "stats.so_education_male_area_id";
	private final String maritalFemaleTableName = "stats.so_marital_female_area_id";
	private final String maritalMaleTableName = "stats.so_marital_male_area_id";
	private final String adultWithDependentChildTableName = "stats.so_adult_with_dependent_child_area_id";
	private final String driversLicenceTableName = "stats.so_drivers_licence_area_id";
	private final String fullFamilyHouseholdsTableName = "stats.so_households_full_family_area_id";
	private final String loneParentFamilyHouseholdsTableName = "stats.so_households_lone_parent_family_area_id";
	private final String othersHouseholdsTableName = "stats.so_households_others_area_id";
	/**
	 * Origin–destination flows leaving the parish; merged by UNION with the within-parish table in
	 * loadODStatistics.
	 */
	private final String ODOutsideParishTableName = "stats.zsj_d_obec_traffic_streams_area_id";
	private final String ODWithinParishTableName = "stats.zsj_d_traffic_streams_in_parish_3plus_area_id";
	/**
	 * Injected travel-time bins used only by loadTravelTime, which reads indices 0 to 4, so the
	 * list needs at least five ranges in the order of its outside_parish_ columns.
	 */
	private final List<Range<Double>> timeRanges;
	

	@Inject
	public BrnoStatisticLoader(AreaStorage areaStorage, VisualisationSettings sett, List<Range<Double>> timeRanges) {
		// The parent keeps the storage as areaStorage, which getOrCreateStat and the OD loader
		// look areas up in.
		super(areaStorage);
		// Only the database part of the visualisation settings is kept.
		this.sett = sett.getDatabaseConnectionSettings();
		this.timeRanges = timeRanges;
	}

	@Override
	public void loadAllStats() throws IOException, ClassNotFoundException, SQLException {
		logger.info("Started loading of statistics");
		loadAgeStatistics();
		loadEconomicActivityStatistics();
		loadTravelTimeStatistics();
		loadEconomicActivityByAgeStatistics();
		loadLandUseStatistic();
		loadEducationStatistics();
		loadMaritalStatistics();
		loadAdultWithDependentChildStatistic();
		loadDriversLicenceStatistic();
		loadHouseholdStatistic();
		loadODStatistics();
		logger.info("Finished loading of statistics");
	}
	
	protected void loadODStatistics() throws ClassNotFoundException, SQLException {
		// The within-parish table is passed first, but the UNION and ORDER BY make the row order
		// independent of which table is first.
		loadGenderAgeDependentODStatistic(
			ODWithinParishTableName,
			ODOutsideParishTableName,
			GenderAgeDependentODToWorkStatistic.class,
			ODTravelTimeToWorkStatistic.class,
			AgeDependentODToSchoolStatistic.class
		);
	}
	
	/**
	 * The three class arguments choose the concrete statistic types created per origin area, so
	 * subclasses can reuse this loader with other tables and types.
	 */
	protected void loadGenderAgeDependentODStatistic(
		String ODTable1Name,
		String ODTable2Name,
		Class<? extends GenderAgeDependentODStatistic> mainStatClass,
		Class<? extends DependentStatistic<String, TravelTimeStatistic>> travelTimeStatClass,
		Class<? extends AgeDependentODStatistic> studStatClass
	) throws SQLException, ClassNotFoundException {
		// This local list shadows the injected timeRanges field and has six bins matching the six
		// empl_…min columns read at the end of the loop.
		List<Range<Double>> timeRanges = new ArrayList<>();
		timeRanges.add(Range.closedOpen(0.0, 15.0));
		timeRanges.add(Range.closedOpen(15.0, 30.0));
		timeRanges.add(Range.closedOpen(30.0, 45.0));
		timeRanges.add(Range.closedOpen(45.0, 60.0));
		timeRanges.add(Range.closedOpen(60.0, 90.0));
		timeRanges.add(Range.atLeast(90.0));
		
		// Each bounded range [a, b) maps to a column empl_a_(b-1), and the last, unbounded range
		// maps to empl_70plus.
		List<Range<Double>> ageRanges = new ArrayList<>();
		ageRanges.add(Range.closedOpen(15.0, 25.0));
		ageRanges.add(Range.closedOpen(25.0, 30.0));
		ageRanges.add(Range.closedOpen(30.0, 40.0));
		ageRanges.add(Range.closedOpen(40.0, 50.0));
		ageRanges.add(Range.closedOpen(50.0, 60.0));
		ageRanges.add(Range.closedOpen(60.0, 65.0));
		ageRanges.add(Range.closedOpen(65.0, 70.0));
		ageRanges.add(Range.atLeast(70.0));
		
		// Students are split into 6–14 and 15–25; the second bucket receives stud_total minus
		// stud_6_14.
		List<Range<Double>> studAgeRanges = new ArrayList<>();
		studAgeRanges.add(Range.closedOpen(6.0, 15.0));
		studAgeRanges.add(Range.closedOpen(15.0, 26.0));
		
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		// UNION also drops rows duplicated across the two tables; ORDER BY area_id_from keeps all
		// rows of one origin adjacent, which the lastFrom grouping below needs.
		String sql = "SELECT * FROM " + ODTable1Name + " UNION SELECT * FROM " + ODTable2Name + " ORDER BY area_id_from";
		String lastFrom = "";
		GenderAgeDependentODStatistic mainStat = null;
		DependentStatistic<String, TravelTimeStatistic> ODtravelTimeStat = null;
		AgeDependentODStatistic studStat = null;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String from = result.getString("area_id_from");
			String to = result.getString("area_id_to");
			
			// Rows whose origin or destination is not a known area are skipped before any
			// statistic is created for them.
			if (areaStorage.getArea(from) == null || areaStorage.getArea(to) == null)
				continue;

			double emplTotal = result.getDouble("empl_total");
			double emplWomen = result.getDouble("empl_women");
			
			// Gender split of commuters on this origin–destination pair, e.g. empl_total 10 and
			// empl_women 4 give womenRatio 0.4 and menRatio 0.6.
			double womenRatio = emplWomen / emplTotal;
			double menRatio = 1 - womenRatio;
			
			// When empl_total and empl_women are both 0 the division is 0/0 and yields NaN, which
			// would spread into every age value, so the ratio is zeroed.
			if (Double.isNaN(womenRatio)) {
				womenRatio = 0;
			}
			
			// menRatio is 1 minus a NaN and so is NaN in the same case.
			if (Double.isNaN(menRatio)) {
				menRatio = 0;
			}

			// A new origin starts a fresh gender/age, travel-time and student statistic, each
			// attached to that origin; later rows with the same origin add destinations to these
			// same objects.
			if (!lastFrom.equals(from)) {
				try {
					mainStat = mainStatClass.newInstance();
					// Male and female halves get identical age ranges with empty destination maps,
					// so the age loop can cast and fill them without null checks.
					mainStat.put(Gender.MALE, createNewAgeDependentODStat(ageRanges));
					mainStat.put(Gender.FEMALE, createNewAgeDependentODStat(ageRanges));
					addToArea(from, mainStat);

					ODtravelTimeStat = travelTimeStatClass.newInstance();
					addToArea(from, ODtravelTimeStat);

					studStat = studStatClass.newInstance();
					studStat.put(studAgeRanges.get(0), new DestinationStatistic());
					studStat.put(studAgeRanges.get(1), new DestinationStatistic());
					addToArea(from, studStat);
				} catch (InstantiationException | IllegalAccessException e) {
					logger.error("OD data from tables " + ODTable1Name + " and " + ODTable2Name + " not loaded.", e);
					// A statistic type without an accessible no-argument constructor abandons the
					// whole OD load after logging.
					return;
				}

				lastFrom = from;
			}

			// Totals per destination: the gender total is split into emplTotal minus emplWomen for
			// men and emplWomen for women.
			mainStat.addToTotal(to, emplTotal);
			AgeDependentODStatistic men = (AgeDependentODStatistic) mainStat.get(Gender.MALE);
			AgeDependentODStatistic women = (AgeDependentODStatistic) mainStat.get(Gender.FEMALE);
			men.addToTotal(to, (emplTotal - emplWomen));
			women.addToTotal(to, emplWomen);

			int i;
			// Stops before the last range because Range.atLeast has no upper endpoint and
			// upperEndpoint would throw; the last range is handled below. For [15, 25) the column
			// read is empl_15_24.
			for (i = 0; i < ageRanges.size() - 1; i++) {
				Range<Double> range = ageRanges.get(i);
				// The age column holds both genders together and is split by the row's gender
				// ratios, e.g. empl_15_24 = 5 with menRatio 0.6 gives 3 men and 2 women.
				double value =  result.getDouble("empl_" + range.lowerEndpoint().intValue() + "_" + (range.upperEndpoint().intValue() - 1));
				((DestinationStatistic) men.get(range)).put(to, value * menRatio);
				((DestinationStatistic) women.get(range)).put(to, value * womenRatio);
			}
			
			// After the loop i equals the last index, the unbounded range starting at 70.
			Range<Double> range = ageRanges.get(i);
			double value =  result.getDouble("empl_" + range.lowerEndpoint().intValue() + "plus");
			((DestinationStatistic) men.get(range)).put(to, value * menRatio);
			((DestinationStatistic) women.get(range)).put(to, value * womenRatio);

			double studTotal = result.getDouble("stud_total");
			double stud6to14 = result.getDouble("stud_6_14");
			// With stud_total 8 and stud_6_14 3, the 6–14 bucket gets 3 and the 15–25 bucket gets
			// 5.
			studStat.addToTotal(to, studTotal);
			((DestinationStatistic) studStat.get(studAgeRanges.get(0))).put(to, stud6to14);
			((DestinationStatistic) studStat.get(studAgeRanges.get(1))).put(to, studTotal - stud6to14);
			
			// One travel-time distribution per destination, keyed by the destination area in the
			// origin's statistic.
			TravelTimeStatistic travelTimeStat = new TravelTimeStatistic();
			ODtravelTimeStat.put(to, travelTimeStat);
			
			String pref = "empl_";
			// Reuses i as a running index so the six columns go to the six local ranges in order,
			// ending with 90plusmin on Range.atLeast(90).
			i = 0;
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "0_14min")));				
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "15_29min")));
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "30_44min")));
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "45_59min")));
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "60_89min")));
			travelTimeStat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "90plusmin")));				
			
		}
		result.close();
		con.close();
	}

	/**
	 * Builds one empty DestinationStatistic per age range so every range key exists before values
	 * are put.
	 */
	private AgeDependentODStatistic createNewAgeDependentODStat(List<Range<Double>> ageRanges) {
		AgeDependentODStatistic stat = new AgeDependentODStatistic();
		for (Range<Double> range : ageRanges) {
			stat.put(range, new DestinationStatistic());
		}
		
		return stat;
	}

	/**
	 * All three loaders write to the same CompleteHouseholdStatistic per area through
	 * getOrCreateStat, each setting a different part of it.
	 */
	private void loadHouseholdStatistic() throws ClassNotFoundException, SQLException {
		loadFullFamilyStatistic();
		loadLoneParentFamilyStatistic();
		loadOthersHouseholdsStatistic();
	}

	private void loadFullFamilyStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + fullFamilyHouseholdsTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			// For an unknown area getOrCreateStat returns a detached new instance, which is still
			// passed to addToArea below.
			CompleteHouseholdStatistic completeStat = getOrCreateStat(areaId, CompleteHouseholdStatistic.class);

			FamilyHouseholdStatistic fStat = new FamilyHouseholdStatistic();
			// Full families with dependent children start at three members: columns
			// with_dependent_children_members_3, _4 and _5plus.
			BasicHouseholdStatistic withDependentChildrenStat = createBasicHouseholdStat(result, 3, 5, "with_dependent_children_");
			BasicHouseholdStatistic withoutDependentChildrenStat = createBasicHouseholdStat(result, 2, 5, "without_dependent_children_");

			fStat.put(FamilyHouseholdType.WITH_DEPENDENT_CHILDREN, withDependentChildrenStat);
			fStat.put(FamilyHouseholdType.WITHOUT_DEPENDENT_CHILDREN, withoutDependentChildrenStat);

			completeStat.setFullFamilyStatistic(fStat);
			
			addToArea(areaId, completeStat);
		}
		result.close();
		con.close();
	}

	private void loadLoneParentFamilyStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + loneParentFamilyHouseholdsTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			CompleteHouseholdStatistic completeStat = getOrCreateStat(areaId, CompleteHouseholdStatistic.class);

			FamilyHouseholdStatistic fStat = new FamilyHouseholdStatistic();
			// Lone-parent households start at two members for both kinds, e.g.
			// without_dependent_children_members_2 up to …_members_5plus.
			BasicHouseholdStatistic withDependentChildrenStat = createBasicHouseholdStat(result, 2, 5, "with_dependent_children_");
			BasicHouseholdStatistic withoutDependentChildrenStat = createBasicHouseholdStat(result, 2, 5, "without_dependent_children_");

			fStat.put(FamilyHouseholdType.WITH_DEPENDENT_CHILDREN, withDependentChildrenStat);
			fStat.put(FamilyHouseholdType.WITHOUT_DEPENDENT_CHILDREN, withoutDependentChildrenStat);

			completeStat.setLoneParentFamilyStatistic(fStat);
			addToArea(areaId, completeStat);
		}
		result.close();
		con.close();
	}

	private void loadOthersHouseholdsStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + othersHouseholdsTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			CompleteHouseholdStatistic completeStat = getOrCreateStat(areaId, CompleteHouseholdStatistic.class);
			// An empty prefix reads members_1 to members_4 plus members_5plus.
			BasicHouseholdStatistic others = createBasicHouseholdStat(result, 1, 5, "");
			completeStat.setOthersStatistic(others);
			addToArea(areaId, completeStat);
		}
		result.close();
		con.close();
	}

	/**
	 * Reads prefix + members_i for every i from min up to max − 1, then stores prefix + members_ +
	 * max + plus under key max; with min 3 and max 5 the keys are 3, 4 and 5, where 5 means five
	 * or more.
	 */
	private BasicHouseholdStatistic createBasicHouseholdStat(ResultSet result, int min, int max, String prefix) throws SQLException {
		BasicHouseholdStatistic stat = new BasicHouseholdStatistic();

		for (int i = min; i < max; i++) {
			stat.put(i, result.getDouble(prefix + "members_" + i));
		}
		stat.put(max, result.getDouble(prefix + "members_" + max + "plus"));

		return stat;
	}

	private void loadDriversLicenceStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + driversLicenceTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);

			// Stores the per-gender licence ratios as they are read, with no check of their range.
			double maleRatio = result.getDouble("male_has_drivers_licence_ratio");
			double femaleRatio = result.getDouble("female_has_drivers_licence_ratio");

			DriversLicenceStatistic stat = new DriversLicenceStatistic(maleRatio, femaleRatio);

			addToArea(areaId, stat);
		}
		result.close();
		con.close();
	}

	private void loadAdultWithDependentChildStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + adultWithDependentChildTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			// getOrCreateStat reuses an object already on the area, so a second row for the same
			// area overwrites the count rather than adding to it.
			AdultWithDependentChildStatistic stat = getOrCreateStat(areaId, AdultWithDependentChildStatistic.class);

			stat.setNumberOfAdultsWithDependetChild(result.getDouble("with_dependent_child"));

			addToArea(areaId, stat);
		}
		result.close();
		con.close();
	}

	/**
	 * Both calls fill the same GenderDependentMaritalStatistic per area, one gender each.
	 */
	private void loadMaritalStatistics() throws ClassNotFoundException, SQLException {
		loadMaritalStatistic(maritalFemaleTableName, Gender.FEMALE);
		loadMaritalStatistic(maritalMaleTableName, Gender.MALE);
	}

	private void loadMaritalStatistic(String tableName, Gender gender) throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + tableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			// Shared across the female and male tables so each area ends with both genders in one
			// object.
			GenderDependentMaritalStatistic gstat = getOrCreateStat(areaId, GenderDependentMaritalStatistic.class);
			MaritalStatistic stat = new MaritalStatistic();

			stat.put(MaritalStatus.SINGLE, result.getDouble("single"));
			stat.put(MaritalStatus.MARRIED, result.getDouble("married"));
			stat.put(MaritalStatus.DIVORCED, result.getDouble("divorced"));
			stat.put(MaritalStatus.WIDOWED, result.getDouble("widowed"));

			gstat.put(gender, stat);

			addToArea(areaId, gstat);
		}
		result.close();
		con.close();
	}

	/**
	 * Like the marital loader, both gender tables fill one shared object per area.
	 */
	private void loadEducationStatistics() throws ClassNotFoundException, SQLException {
		loadEducationStatistic(educationFemaleTableName, Gender.FEMALE);
		loadEducationStatistic(educationMaleTableName, Gender.MALE);
	}

	private void loadEducationStatistic(String tableName, Gender gender) throws SQLException, ClassNotFoundException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + tableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			GenderDependentHighestEducationLevelStatistic gstat = getOrCreateStat(areaId, GenderDependentHighestEducationLevelStatistic.class);
			HighestEducationLevelStatistic stat = new HighestEducationLevelStatistic();

			stat.put(Education.BASIC, result.getDouble("basic"));
			stat.put(Education.SECONDARY_WITHOUT_FINAL_EXAM, result.getDouble("secondary_without_final_exam"));
			stat.put(Education.SECONDARY_WITH_FINAL_EXAM, result.getDouble("secondary_with_final_exam"));
			stat.put(Education.HIGHER_PROFESSIONAL, result.getDouble("higher_professional"));
			stat.put(Education.UNIVERSITY, result.getDouble("university"));

			gstat.put(gender, stat);
			addToArea(areaId, gstat);
		}
		result.close();
		con.close();
	}

	/**
	 * An area may appear in several rows, one per use type, and all of them accumulate in one
	 * LandUseStatistic.
	 */
	private void loadLandUseStatistic() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + landUseTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);

			String useTypeName = result.getString("use_type");
			double areaOfUseType = result.getDouble("area_of_use_type_in_m2");

			// use_type is upper-cased to match the enum constant; Enum.valueOf throws
			// IllegalArgumentException for a name with no matching constant.
			LandUseType useType = LandUseType.valueOf(useTypeName.toUpperCase());

			LandUseStatistic stat = getOrCreateStat(areaId, LandUseStatistic.class);
			stat.put(useType, areaOfUseType);
			
			addToArea(areaId, stat);
		}
		result.close();
		con.close();
	}

	/**
	 * Known area: returns its existing statistic of this class, or creates one and attaches it
	 * right away. Unknown area: returns a new instance attached nowhere.
	 */
	private <T extends Statistic> T getOrCreateStat(String areaId, Class<T> clazz) {
		Area area = areaStorage.getArea(areaId);
		if (area == null) {
			return createNewStatistic(clazz);
		}

		T stat = area.getStatistic(clazz);
		if (stat == null) {
			stat = createNewStatistic(clazz);
			area.addStatistic(stat);
		}

		return stat;
	}

	/**
	 * Reflection failures are turned into an unchecked exception here, while the OD and
	 * travel-time loaders log and return instead.
	 */
	private <T extends Statistic> T createNewStatistic(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException("Statistic of class " + clazz + " can't be created. Probably 0 argument constructor is missing or is not public");
		}
	}

	private void loadEconomicActivityByAgeStatistics() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		// The three non-working categories are summed in SQL into one inactive value.
		String sql = "SELECT area_id,range,students,employed,unemployed+other_inactive+inactive_retired as inactive "
           + " FROM " + economicActivityByAgeTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			String range = result.getString("range");
			double student = result.getDouble("students");
			double working = result.getDouble("employed");
			double inactive = result.getDouble("inactive");

			EconomicActivityStatistic stat = new EconomicActivityStatistic();
			stat.put(EEconomicActivityStatus.WORKING, working);
			stat.put(EEconomicActivityStatus.STUDENT, student);
			stat.put(EEconomicActivityStatus.INACTIVE, inactive);
			// Unlike most loaders, rows for areas not in storage are skipped here, after their
			// statistic has already been built.
			Area area = areaStorage.getArea(areaId);
			if (area == null) {
				continue;
			}

			// All age bands of one area go into one EconomicActivityByAgeStatistic2, created and
			// attached for the first band seen.
			EconomicActivityByAgeStatistic2 ageDependentStatistic = area.getStatistic(EconomicActivityByAgeStatistic2.class);
			if (ageDependentStatistic == null) {
				ageDependentStatistic = new EconomicActivityByAgeStatistic2();
				area.addStatistic(ageDependentStatistic);
			}

			// Only the first two numbers found in the range text are used, as inclusive bounds of
			// a closed range.
			int[] numbers = StringTools.readNumbersFromString(range);
			ageDependentStatistic.put(Range.closed((double) numbers[0], (double) numbers[1]), stat);
		}
		result.close();
		con.close();
	}

	/**
	 * Same column layout for school and work, read into two different TravelTimeStatistic
	 * subclasses.
	 */
	private void loadTravelTimeStatistics() throws ClassNotFoundException, SQLException {
		loadTravelTime(travelTimeSchoolTableName, TravelTimeToSchoolStatistic.class);
		loadTravelTime(travelTimeWorkTableName, TravelTimeToWorkStatistic.class);
	}

	private void loadTravelTime(String travelTimeTableName, Class<? extends TravelTimeStatistic> clazz)
		throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + travelTimeTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			TravelTimeStatistic stat;
			try {
				// A new instance per row; if the class cannot be created the rest of the table is
				// abandoned after logging.
				stat = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				logger.error("Travel time data from table: " + travelTimeTableName + " not loaded.", e);
				return;
			}

			// Splits trips by how far the destination lies, from within the parish to outside the
			// region.
			stat.putToDestinationsInsideArea(CZAreaLevel.OBEC, result.getDouble("in_parish"));
			stat.putToDestinationsInsideArea(CZAreaLevel.OKRES, result.getDouble("in_county"));
			stat.putToDestinationsInsideArea(CZAreaLevel.KRAJ, result.getDouble("in_region"));
			stat.putToDestinationsInsideArea(CZAreaLevel.STAT, result.getDouble("outside_region"));

			// Five travel-time columns map in order to the first five injected timeRanges entries,
			// the last being 60plus.
			String pref = "outside_parish_";
			int i = 0;
			stat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "to14min")));
			stat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "15_29min")));
			stat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "30_44min")));
			stat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "45_59min")));
			stat.putToTravelTime(timeRanges.get(i++), (result.getDouble(pref + "60plus")));

			String areaId = result.getString(AREA_ID);
			addToArea(areaId, stat);

		}
		result.close();
		con.close();
	}

	private void loadEconomicActivityStatistics() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		// Same mapping of activity columns as the by-age loader, without the age range.
		String sql = "SELECT area_id,students,employed,unemployed+other_inactive+inactive_retired as inactive "
           + " FROM " + economicActivityTableName;

		ResultSet result = con.executeQuery(sql);
		while (result.next()) {
			String areaId = result.getString(AREA_ID);
			double student = result.getDouble("students");
			double working = result.getDouble("employed");
			double inactive = result.getDouble("inactive");

			EconomicActivityStatistic stat = new EconomicActivityStatistic();
			stat.put(EEconomicActivityStatus.WORKING, working);
			stat.put(EEconomicActivityStatus.STUDENT, student);
			stat.put(EEconomicActivityStatus.INACTIVE, inactive);

			addToArea(areaId, stat);
		}
		result.close();
		con.close();
	}

	private void loadAgeStatistics() throws ClassNotFoundException, SQLException {
		PostgisConnection con = new PostgisConnection(sett);
		con.connect();

		String sql = "SELECT * "
           + " FROM " + ageTableName;

		ResultSet result = con.executeQuery(sql);
		// The age columns and their ranges are worked out once from the result metadata, before
		// any row is read.
		List<String> columnNames = readColumnNames(result);
		// readRanges must return the ranges in the same order as columnNames, since index i pairs
		// a column with its range.
		List<Range<Double>> ranges = readRanges(columnNames);

		// fill new data
		while (result.next()) {
			AgeRangeStatistic stat = new AgeRangeStatistic();
			String areaId = result.getString(AREA_ID);
			// Every column except the first is read as an age-range count for this area.
			for (int i = 0; i < ranges.size(); i++) {
				double value = result.getDouble(columnNames.get(i));
				stat.put(ranges.get(i), value);
			}
			addToArea(areaId, stat);
		}

		result.close();
		con.close();
	}

	/**
	 * Collects the names of every column after the first, in table order.
	 */
	private List<String> readColumnNames(ResultSet result) throws SQLException {
		List<String> columns = new ArrayList<>();
		ResultSetMetaData meta = result.getMetaData();

		// JDBC column indices start at 1, so starting at 2 skips the first column, taken to be
		// area_id.
		for (int i = 2; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnName(i));
		}
		return columns;
	}

}
