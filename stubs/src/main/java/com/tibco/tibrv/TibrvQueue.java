// Stand-in for the host's Rendezvous API: an event queue that listeners post their messages to.
package com.tibco.tibrv;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TibrvQueue {
    private static final Runnable DESTROYED = () -> { };
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private volatile boolean valid = true;

    public TibrvQueue() throws TibrvException {
    }

    void post(Runnable event) {
        if (valid) {
            events.add(event);
        }
    }

    /** Waits for the next event and dispatches it. */
    public void dispatch() throws TibrvException, InterruptedException {
        run(events.take());
    }

    /** Dispatches the next event, waiting at most that many seconds for it. */
    public void timedDispatch(double seconds) throws TibrvException, InterruptedException {
        Runnable event = events.poll((long) (seconds * 1000), TimeUnit.MILLISECONDS);
        if (event != null) {
            run(event);
        } else if (!valid) {
            throw new TibrvException("queue destroyed", TibrvException.INVALID_QUEUE);
        }
    }

    /** Dispatches an event if one is waiting; false when none was. */
    public boolean poll() throws TibrvException {
        Runnable event = events.poll();
        if (event != null) {
            run(event);
        }
        return event != null;
    }

    private void run(Runnable event) throws TibrvException {
        if (event == DESTROYED || !valid) {
            events.add(DESTROYED);
            throw new TibrvException("queue destroyed", TibrvException.INVALID_QUEUE);
        }
        event.run();
    }

    public int getCount() {
        return events.size();
    }

    public boolean isValid() {
        return valid;
    }

    public void destroy() {
        valid = false;
        events.clear();
        events.add(DESTROYED);
    }
}
