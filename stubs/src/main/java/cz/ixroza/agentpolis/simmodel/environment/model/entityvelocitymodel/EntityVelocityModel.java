/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.entityvelocitymodel;

import java.util.HashMap;
import java.util.Map;
import com.google.inject.Singleton;

@Singleton
public class EntityVelocityModel {

    private final Map<String, Double> maxVelocities = new HashMap<>();

    public void addEntityMaxVelocity(String entityId, double velocityInmps) {
        maxVelocities.put(entityId, velocityInmps);
    }

    public double getEntityVelocityInmps(String entityId) {
        return maxVelocities.get(entityId);
    }
}
