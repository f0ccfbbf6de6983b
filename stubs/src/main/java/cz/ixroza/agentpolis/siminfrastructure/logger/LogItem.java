/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.logger;

/** What every log item carries: the entity it is about and the simulation time it was made at. */
public abstract class LogItem {

    public final String relatedEntityId;

    public final long simulationTime;

    protected LogItem(String relatedEntityId, long simulationTime) {
        this.relatedEntityId = relatedEntityId;
        this.simulationTime = simulationTime;
    }
}
