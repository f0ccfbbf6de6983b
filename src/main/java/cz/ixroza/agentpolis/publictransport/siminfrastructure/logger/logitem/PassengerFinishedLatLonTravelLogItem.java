/*
 * Log item of a passenger who stops travelling at a free position rather than at a node; the
 * constructor takes longitude before latitude.
 */
package cz.ixroza.agentpolis.publictransport.siminfrastructure.logger.logitem;

import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/**
 * A passenger finishes travelling at the position.
 */
public class PassengerFinishedLatLonTravelLogItem extends LogItem {

    public final double longitude;

    public final double latitude;

    public PassengerFinishedLatLonTravelLogItem(String relatedEntityId, long simulationTime, double longitude,
            double latitude) {
        super(relatedEntityId, simulationTime);
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
