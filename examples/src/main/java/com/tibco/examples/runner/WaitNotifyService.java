package com.tibco.examples.runner;

import com.tibco.pe.waitnotify.Waker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The engine's wait/notify part: a notify for (group, key) wakes the first job or starter waiting on
 * it; with none waiting, it is kept for its timeout (ms) for a later wait.
 */
class WaitNotifyService {
    private final Map<String, List<Waker>> waiting = new HashMap<>();
    private final Map<String, Serializable> kept = new HashMap<>();
    private final Map<String, Long> keptUntil = new HashMap<>();

    void wakeUp(String group, String key, long timeout, Serializable data) {
        String id = group + "\u0000" + key;
        List<Waker> wakers;
        synchronized (this) {
            wakers = waiting.remove(id);
        }
        if (wakers != null) {
            for (Iterator<Waker> it = wakers.iterator(); it.hasNext();) {
                Waker waker = it.next();
                it.remove();
                if (waker.Wakeup(null, group, key, data)) {
                    synchronized (this) {
                        if (!wakers.isEmpty()) {
                            waiting.computeIfAbsent(id, k -> new ArrayList<>()).addAll(0, wakers);
                        }
                    }
                    return;
                }
            }
        }
        if (timeout > 0) {
            synchronized (this) {
                kept.put(id, data);
                keptUntil.put(id, System.currentTimeMillis() + timeout);
            }
        }
    }

    void setWaiting(String group, String key, Waker waker) {
        String id = group + "\u0000" + key;
        Serializable data;
        synchronized (this) {
            Long until = keptUntil.remove(id);
            data = kept.remove(id);
            if (until == null || until < System.currentTimeMillis()) {
                waiting.computeIfAbsent(id, k -> new ArrayList<>()).add(waker);
                return;
            }
        }
        waker.Wakeup(null, group, key, data);
    }

    synchronized void cancelWaiting(String group, String key, Waker waker) {
        List<Waker> wakers = waiting.get(group + "\u0000" + key);
        if (wakers != null) {
            wakers.remove(waker);
        }
    }
}
