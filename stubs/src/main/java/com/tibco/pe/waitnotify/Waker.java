// Stand-in for the host engine's API: what waits on a (group, key) and is woken by a notify.
package com.tibco.pe.waitnotify;

import java.io.Serializable;

public interface Waker {
    /** False when the waker no longer takes the notification. */
    boolean Wakeup(Object value, String group, String key, Serializable data);

    void TimeOut(String key, String group, Serializable value);
}
