/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.others.units;

import java.io.Serializable;

/** Converts values from one unit to another of the same quantity. */
public class BasicUnitConverter<U extends Unit> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double factor;

    public BasicUnitConverter(U from, U to) {
        this.factor = from.getSizeInBaseUnit() / to.getSizeInBaseUnit();
    }

    public double convert(double value) {
        return value * factor;
    }
}