// Stand-in for the host engine's API: calls an observer at a time, then every interval, count times.
package com.tibco.pe.util;

import java.util.TimerTask;

public class Reminder {
    private final TimerTask task;

    public Reminder(long time, long interval, int count, final ReminderObserver observer, ReminderQueue queue) {
        task = new TimerTask() {
            private int left = count;

            public void run() {
                if (left-- <= 0) {
                    cancel();
                    return;
                }
                synchronized (queue) {
                    observer.itsTime(Reminder.this, System.currentTimeMillis());
                }
            }
        };
        queue.timer.schedule(task, Math.max(0, time - System.currentTimeMillis()), Math.max(1, interval));
    }

    public void cancel() {
        task.cancel();
    }
}
