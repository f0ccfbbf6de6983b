/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.albatross;

import java.util.concurrent.atomic.AtomicLong;
import org.apache.log4j.Logger;

/** Counts the citizens' searches for the place of their activity, and those that found one. */
public final class TravelActivitySearchFacade {

    private static final Logger LOGGER = Logger.getLogger(TravelActivitySearchFacade.class);

    private static final AtomicLong SEARCHES = new AtomicLong();

    private static final AtomicLong FOUND = new AtomicLong();

    private TravelActivitySearchFacade() {
    }

    public static void recordSearch(boolean found) {
        SEARCHES.incrementAndGet();
        if (found) {
            FOUND.incrementAndGet();
        }
    }

    public static void logStats() {
        LOGGER.info("Travel activity searches: " + SEARCHES.get() + ", places found: " + FOUND.get());
    }
}