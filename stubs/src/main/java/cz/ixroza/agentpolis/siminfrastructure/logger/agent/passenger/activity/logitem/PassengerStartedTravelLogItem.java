/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.logger.agent.passenger.activity.logitem;

import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

public class PassengerStartedTravelLogItem extends LogItem {

    public final double longitude;

    public final double latitude;

    public PassengerStartedTravelLogItem(String relatedEntityId, long simulationTime, double longitude,
            double latitude) {
        super(relatedEntityId, simulationTime);
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
