/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.others;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.Statistic;

public class AdultWithDependentChildStatistic implements Statistic {

    private static final long serialVersionUID = 1L;

    private double numberOfAdultsWithDependetChild;

    public double getNumberOfAdultsWithDependetChild() {
        return numberOfAdultsWithDependetChild;
    }

    public void setNumberOfAdultsWithDependetChild(double numberOfAdultsWithDependetChild) {
        this.numberOfAdultsWithDependetChild = numberOfAdultsWithDependetChild;
    }
}