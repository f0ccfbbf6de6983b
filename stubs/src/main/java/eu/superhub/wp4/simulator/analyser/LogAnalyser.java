/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.simulator.analyser;

import java.util.Map;
import com.google.common.eventbus.Subscribe;
import cz.ixroza.agentpolis.siminfrastructure.logger.LogItem;

/** Counts the log items it sees by their class, in the map it is given. */
public class LogAnalyser {

    private final Map<String, Long> counts;

    public LogAnalyser(Map<String, Long> counts) {
        this.counts = counts;
    }

    @Subscribe
    public void analyse(LogItem logItem) {
        counts.merge(logItem.getClass().getSimpleName(), 1L, Long::sum);
    }

    public Map<String, Long> getCounts() {
        return counts;
    }
}