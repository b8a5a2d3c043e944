// Stand-in for the host engine's API: engine-wide caches the activities share, by name.
package com.tibco.pe.util;

public class ActivityInfo {
    private static final java.util.Map<String, ConcurrentHashMap> MAPS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The engine's shared map of that name (made on first use). */
    public static ConcurrentHashMap getConcurrentMap(String name) {
        return MAPS.computeIfAbsent(name, n -> new ConcurrentHashMap());
    }
}
