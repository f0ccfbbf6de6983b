/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel;

import java.io.Serializable;

public class VehicleTemplateId implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;

    public VehicleTemplateId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VehicleTemplateId && ((VehicleTemplateId) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
