/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.entity.vehicle;

import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

public class Vehicle {

    private final String id;

    private final VehicleType type;

    private final double lengthInMeter;

    private final int capacity;

    private final GraphType graphType;

    public Vehicle(String id, VehicleType type, double lengthInMeter, int capacity, GraphType graphType) {
        this.id = id;
        this.type = type;
        this.lengthInMeter = lengthInMeter;
        this.capacity = capacity;
        this.graphType = graphType;
    }

    public String getId() {
        return id;
    }

    public VehicleType getType() {
        return type;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    /** Riding passengers board and leave at once in this stand-in, so none is ever on board. */
    public int getNumberOfPassengers() {
        return 0;
    }
}
