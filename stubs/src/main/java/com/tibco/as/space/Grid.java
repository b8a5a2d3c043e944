// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.SpaceListener;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.router.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One metaspace, shared by every member that connects to its name in this JVM. */
class Grid {
    static final Map<String, Grid> GRIDS = new ConcurrentHashMap<String, Grid>();

    final String name;
    final List<Metaspace> members = new CopyOnWriteArrayList<Metaspace>();
    final Map<String, Store> spaces = new ConcurrentHashMap<String, Store>();
    /** Events go out one at a time, in order, on their own thread. */
    final ExecutorService events = Executors.newSingleThreadExecutor(r -> daemon(r, "as-events"));
    final ExecutorService async = Executors.newCachedThreadPool(r -> daemon(r, "as-async"));
    final ScheduledExecutorService reaper = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "as-ttl"));

    private Grid(String name) {
        this.name = name;
        reaper.scheduleWithFixedDelay(this::expire, 50, 50, TimeUnit.MILLISECONDS);
    }

    static synchronized Grid get(String name) {
        return GRIDS.computeIfAbsent(name, Grid::new);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void expire() {
        for (Store s : spaces.values()) {
            s.expire();
        }
    }

    /** A space's entries, locks, members and callbacks. */
    static class Store {
        SpaceDef def;
        final Map<List<Object>, Entry> entries = new LinkedHashMap<List<Object>, Entry>();
        final Map<List<Object>, Context> locks = new LinkedHashMap<List<Object>, Context>();
        final List<Space> seeders = new CopyOnWriteArrayList<Space>();
        final List<Space> leeches = new CopyOnWriteArrayList<Space>();
        final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();
        Persister persister;
        Router router;
        final Grid grid;

        Store(Grid grid, SpaceDef def) {
            this.grid = grid;
            this.def = def;
        }

        List<Object> key(Tuple tuple) {
            List<Object> key = new ArrayList<Object>();
            for (String f : def.getKeyDef().getFieldNames()) {
                key.add(tuple.get(f));
            }
            return key;
        }

        /** The seeder of a key: one of the seeders, by the key's hash. */
        Space seederOf(List<Object> key) {
            List<Space> s = new ArrayList<Space>(seeders);
            return s.isEmpty() ? null : s.get(Math.floorMod(key.hashCode(), s.size()));
        }

        void expire() {
            List<Tuple> expired = new ArrayList<Tuple>();
            synchronized (this) {
                long now = System.currentTimeMillis();
                entries.entrySet().removeIf(e -> {
                    if (e.getValue().expiry > 0 && e.getValue().expiry <= now) {
                        expired.add(e.getValue().tuple);
                        return true;
                    }
                    return false;
                });
            }
            for (Tuple t : expired) {
                Space.fire(this, new com.tibco.as.space.event.ExpireEvent(null, t), key(t));
            }
        }
    }

    static class Entry {
        Tuple tuple;
        long expiry;

        Entry(Tuple tuple, long expiry) {
            this.tuple = tuple;
            this.expiry = expiry;
        }
    }

    static class Registration {
        final SpaceListener listener;
        final ListenerDef def;
        final Filter filter;
        final Space owner;

        Registration(SpaceListener listener, ListenerDef def, Filter filter, Space owner) {
            this.listener = listener;
            this.def = def;
            this.filter = filter;
            this.owner = owner;
        }
    }
}
