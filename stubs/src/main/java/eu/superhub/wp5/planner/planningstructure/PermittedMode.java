/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.planner.planningstructure;

public enum PermittedMode {
    CAR, MOTORBIKE, PEDESTRIAN, TAXI, BUS, SHARED_BIKE, BIKE
}