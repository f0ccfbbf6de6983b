/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic;

import com.google.common.collect.Range;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.DependentStatistic;

public class EconomicActivityByAgeStatistic2 extends DependentStatistic<Range<Double>, EconomicActivityStatistic> {

    private static final long serialVersionUID = 1L;
}