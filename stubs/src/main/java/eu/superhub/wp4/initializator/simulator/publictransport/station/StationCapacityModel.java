/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.publictransport.station;

import java.util.Map;

/** The number of stop events (vehicles stopping) of each GTFS stop. */
public class StationCapacityModel {

    private final Map<String, Integer> stopEvents;

    public StationCapacityModel(Map<String, Integer> stopEvents) {
        this.stopEvents = stopEvents;
    }

    public int getStopEvents(String stopId) {
        return stopEvents.getOrDefault(stopId, 0);
    }
}