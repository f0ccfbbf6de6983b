/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.agent;

import cz.ixroza.agentpolis.simmodel.entity.EntityType;

/** An agent of the simulation; born() starts its life when the simulation begins. */
public abstract class Agent {

    private final String id;

    private final EntityType type;

    public Agent(String id, EntityType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public abstract void born();
}
