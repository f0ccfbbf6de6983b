/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.others.units;

/** A unit of measure, by its size in the base unit of its quantity. */
public interface Unit {

    double getSizeInBaseUnit();
}