/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.publictransport;

import java.io.Serializable;

/** A time of day in milliseconds; overMidnight marks a time of the next day. */
public class TimeTableItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final long time;

    public final boolean overMidnight;

    public TimeTableItem(long time, boolean overMidnight) {
        this.time = time;
        this.overMidnight = overMidnight;
    }
}
