/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.siminfrastructure.logger;

import com.google.common.eventbus.EventBus;
import com.google.inject.Singleton;

/** Hands every log item to the registered subscribers (Guava @Subscribe methods). */
@Singleton
public class PublishSubscribeLogger {

    private final EventBus eventBus = new EventBus();

    public void addSubscriber(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void post(Object logItem) {
        eventBus.post(logItem);
    }
}
