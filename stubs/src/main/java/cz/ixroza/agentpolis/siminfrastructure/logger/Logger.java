/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.logger;

import cz.ixroza.alite.common.event.EventProcessor;

public abstract class Logger {

    private final PublishSubscribeLogger publishSubscribeLogger;

    private final EventProcessor eventProcessor;

    public Logger(PublishSubscribeLogger publishSubscribeLogger, EventProcessor eventProcessor) {
        this.publishSubscribeLogger = publishSubscribeLogger;
        this.eventProcessor = eventProcessor;
    }

    protected long getCurrentSimulationTime() {
        return eventProcessor.getCurrentTime();
    }

    protected void log(LogItem logItem) {
        publishSubscribeLogger.post(logItem);
    }
}
