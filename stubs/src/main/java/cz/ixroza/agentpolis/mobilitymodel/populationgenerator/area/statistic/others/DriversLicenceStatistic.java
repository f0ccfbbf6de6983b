/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;

/** The share of men and of women holding a driving licence. */
public class DriversLicenceStatistic implements Statistic {

    private static final long serialVersionUID = 1L;

    private final double maleRatio;

    private final double femaleRatio;

    public DriversLicenceStatistic(double maleRatio, double femaleRatio) {
        this.maleRatio = maleRatio;
        this.femaleRatio = femaleRatio;
    }

    public double getRatio(Gender gender) {
        return gender == Gender.MALE ? maleRatio : femaleRatio;
    }
}