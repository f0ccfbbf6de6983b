/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.utils;

public final class TimeConverter {

    private TimeConverter() {
    }

    /** Milliseconds as hours:minutes:seconds.milliseconds, e.g. 3723004 as 01:02:03.004. */
    public static String makeReadableTimeInDayRange(long millis) {
        return String.format("%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60,
                millis % 1000);
    }
}