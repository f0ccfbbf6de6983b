/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.economic;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.DependentStatistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;

public class EconomicActivityStatistic extends DependentStatistic<EEconomicActivityStatus, Double> {

    private static final long serialVersionUID = 1L;
}