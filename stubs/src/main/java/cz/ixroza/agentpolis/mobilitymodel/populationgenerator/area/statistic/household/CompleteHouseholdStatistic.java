/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.household;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;

/** Full families, lone parent families and other households of an area. */
public class CompleteHouseholdStatistic implements Statistic {

    private static final long serialVersionUID = 1L;

    private FamilyHouseholdStatistic fullFamilyStatistic;

    private FamilyHouseholdStatistic loneParentFamilyStatistic;

    private BasicHouseholdStatistic othersStatistic;

    public FamilyHouseholdStatistic getFullFamilyStatistic() {
        return fullFamilyStatistic;
    }

    public void setFullFamilyStatistic(FamilyHouseholdStatistic fullFamilyStatistic) {
        this.fullFamilyStatistic = fullFamilyStatistic;
    }

    public FamilyHouseholdStatistic getLoneParentFamilyStatistic() {
        return loneParentFamilyStatistic;
    }

    public void setLoneParentFamilyStatistic(FamilyHouseholdStatistic loneParentFamilyStatistic) {
        this.loneParentFamilyStatistic = loneParentFamilyStatistic;
    }

    public BasicHouseholdStatistic getOthersStatistic() {
        return othersStatistic;
    }

    public void setOthersStatistic(BasicHouseholdStatistic othersStatistic) {
        this.othersStatistic = othersStatistic;
    }
}