// Stand-in for the host engine's API: a named timer thread that runs reminders.
package com.tibco.pe.util;

import java.util.Timer;

public class ReminderQueue {
    final Timer timer;

    public ReminderQueue(String name) {
        timer = new Timer(name, true);
    }

    /** Stops the queue's thread once a reminder it is running has ended; its reminders don't run any more. */
    public synchronized void destroy() {
        timer.cancel();
    }
}
