// Stand-in for the host engine's API: called back when a reminder is due.
package com.tibco.pe.util;

public interface ReminderObserver {
    void itsTime(Reminder reminder, long time);
}
