/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import java.io.Serializable;

/** A place on a node that draws activities. */
public class Attractor implements Serializable {

    private static final long serialVersionUID = 1L;

    public final long id;

    public final long nodeId;

    public final double area;

    public final int attendance;

    public final String type;

    public final String description;

    public final String note;

    public Attractor(long id, long nodeId, double area, int attendance, String type, String description, String note) {
        this.id = id;
        this.nodeId = nodeId;
        this.area = area;
        this.attendance = attendance;
        this.type = type;
        this.description = description;
        this.note = note;
    }
}
