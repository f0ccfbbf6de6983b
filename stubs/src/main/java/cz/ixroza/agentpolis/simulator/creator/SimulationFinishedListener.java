/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simulator.creator;

/** Told when the simulation has run to its end. */
public interface SimulationFinishedListener {

    void simulationFinished();
}