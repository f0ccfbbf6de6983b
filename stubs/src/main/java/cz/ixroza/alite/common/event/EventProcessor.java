/*
 * Stand-in for the simulation framework's event processor (outside code that can't be had here):
 * the current simulation time and a time-ordered queue of scheduled events, nothing more.
 */
package cz.ixroza.alite.common.event;

import java.util.PriorityQueue;
import com.google.inject.Singleton;

@Singleton
public class EventProcessor {

    private static class Event implements Comparable<Event> {
        final long time;
        final long order;
        final Runnable action;

        Event(long time, long order, Runnable action) {
            this.time = time;
            this.order = order;
            this.action = action;
        }

        @Override
        public int compareTo(Event other) {
            return time != other.time ? Long.compare(time, other.time) : Long.compare(order, other.order);
        }
    }

    private final PriorityQueue<Event> queue = new PriorityQueue<>();

    private long currentTime;

    private long added;

    /** Simulation time in milliseconds. */
    public long getCurrentTime() {
        return currentTime;
    }

    /** Runs the action when the simulation time reaches now + delay; events at one time run in order added. */
    public void addEvent(long delay, Runnable action) {
        queue.add(new Event(currentTime + Math.max(0, delay), added++, action));
    }

    /** Runs the events up to and including endTime, in time order. */
    public void run(long endTime) {
        while (!queue.isEmpty() && queue.peek().time <= endTime) {
            Event event = queue.poll();
            currentTime = event.time;
            event.action.run();
        }
        currentTime = Math.max(currentTime, endTime);
    }
}
