package com.tibco.examples.runner;

import com.tibco.pe.waitnotify.Waker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
        while (true) {
            Waker waker;
            synchronized (this) {
                List<Waker> wakers = waiting.get(id);
                if (wakers == null || wakers.isEmpty()) {
                    waiting.remove(id);
                    if (timeout > 0) {
                        kept.put(id, data);
                        keptUntil.put(id, System.currentTimeMillis() + timeout);
                    }
                    return;
                }
                waker = wakers.remove(0);
                if (wakers.isEmpty()) {
                    waiting.remove(id);
                }
            }
            if (waker.Wakeup(null, group, key, data)) {
                return;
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
