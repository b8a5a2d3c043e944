// Stand-in for the host engine's API: engine services for activities and event sources.
package com.tibco.pe.plugin;

import com.tibco.pe.util.ReminderQueue;
import com.tibco.pe.waitnotify.Waker;

import java.io.Serializable;

public interface EngineContext {
    ReminderQueue getReminderQueue();

    void handleException(String message, Throwable e);

    default void logException(TraceMessageBW message, Throwable e) {
        handleException(String.valueOf(message), e);
    }

    /** Wakes whatever waits on (group, key) with data; keeps it timeout ms for a later waiter when none waits. */
    default void wakeUp(String group, String key, long timeout, Serializable data) throws ActivityException {
        throw new ActivityException("this engine has no wait/notify");
    }

    default void setWaiting(String group, String key, long timeout, Waker waker) throws ActivityException {
        throw new ActivityException("this engine has no wait/notify");
    }

    /** The shared service agent (e.g. a Java Global Instance) the engine started for that resource; null when none. */
    default Object getServiceAgent(String resourceName) {
        return null;
    }

    default void cancelWaiting(String group, String key, Waker waker) throws ActivityException {
    }
}
