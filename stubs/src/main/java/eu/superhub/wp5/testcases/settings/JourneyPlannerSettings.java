/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.testcases.settings;

public final class JourneyPlannerSettings {

    private static final JourneyPlannerSettings INSTANCE = new JourneyPlannerSettings();

    public boolean CREATE_ADDITIONAL_WALKING_CONNECTIONS = true;

    public int DEFAULT_ALLOWED_MAX_SPEED_IN_KMPH = 50;

    public boolean USE_MAIN_COMPONENTS = true;

    public static JourneyPlannerSettings getInstance() {
        return INSTANCE;
    }
}