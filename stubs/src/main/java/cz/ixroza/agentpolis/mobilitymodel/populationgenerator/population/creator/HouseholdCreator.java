/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.creator;

import java.util.Map;
import com.google.inject.Inject;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.FamilyHouseholdType;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.BasicHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.CompleteHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household.FamilyHouseholdStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.Household;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;

/**
 * Creates the (still empty) households of every area of the used level from its household
 * statistic: full and lone parent families with and without dependent children, and others, as
 * many of each size as it gives.
 */
public class HouseholdCreator {

    private final AreaStorage areaStorage;

    private final PopulationStorage populationStorage;

    @Inject
    public HouseholdCreator(AreaStorage areaStorage, PopulationStorage populationStorage) {
        this.areaStorage = areaStorage;
        this.populationStorage = populationStorage;
    }

    public void createAndAddPopulationUnitsToStorage() {
        for (Area area : areaStorage.getAllAreasWithUsedAreaLevel().values()) {
            CompleteHouseholdStatistic households = area.getStatistic(CompleteHouseholdStatistic.class);
            if (households == null) {
                continue;
            }
            addFamilies(area, households.getFullFamilyStatistic(), false);
            addFamilies(area, households.getLoneParentFamilyStatistic(), true);
            addHouseholds(area, households.getOthersStatistic(), null, false);
        }
    }

    private void addFamilies(Area area, FamilyHouseholdStatistic families, boolean loneParent) {
        if (families != null) {
            for (Map.Entry<FamilyHouseholdType, BasicHouseholdStatistic> type : families.getValues().entrySet()) {
                addHouseholds(area, type.getValue(), type.getKey(), loneParent);
            }
        }
    }

    private void addHouseholds(Area area, BasicHouseholdStatistic sizes, FamilyHouseholdType type, boolean loneParent) {
        if (sizes == null) {
            return;
        }
        for (Map.Entry<Integer, Double> size : sizes.getValues().entrySet()) {
            for (long i = Math.round(size.getValue()); i > 0; i--) {
                populationStorage.addHousehold(new Household("household" + populationStorage.getHouseholds().size(),
                        area, type, loneParent, size.getKey()));
            }
        }
    }
}
