/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;

/** Age-dependent destinations by gender, and all travellers by destination. */
public class GenderAgeDependentODStatistic extends ODStatistic<Gender, AgeDependentODStatistic> {

    private static final long serialVersionUID = 1L;
}
