// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

/** How a listener listens: time scope (existing entries too or only new events) and distribution scope. */
public class ListenerDef {
    public enum TimeScope { ALL, NEW, NEW_EVENTS, CURRENT }
    public enum DistributionScope { ALL, SEEDED }

    private TimeScope timeScope = TimeScope.NEW;
    private DistributionScope distributionScope = DistributionScope.ALL;

    public static ListenerDef create() { return new ListenerDef(); }

    public TimeScope getTimeScope() { return timeScope; }
    public ListenerDef setTimeScope(TimeScope v) { timeScope = v; return this; }
    public DistributionScope getDistributionScope() { return distributionScope; }
    public ListenerDef setDistributionScope(DistributionScope v) { distributionScope = v; return this; }
}
