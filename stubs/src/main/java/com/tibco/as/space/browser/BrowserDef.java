// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.browser;

/** How a browser browses: time and distribution scope, timeout, prefetch, query limit. */
public class BrowserDef {
    public enum BrowserType { GET, TAKE, LOCK }
    public enum TimeScope { ALL, NEW, SNAPSHOT, CURRENT }
    public enum DistributionScope { ALL, SEEDED }

    public static final long NO_WAIT = 0;
    public static final long WAIT_FOREVER = -1;

    private TimeScope timeScope = TimeScope.SNAPSHOT;
    private DistributionScope distributionScope = DistributionScope.ALL;
    private long timeout = NO_WAIT;
    private long prefetch = 1000;
    private long queryLimit = -1;

    public static BrowserDef create() { return new BrowserDef(); }

    public TimeScope getTimeScope() { return timeScope; }
    public BrowserDef setTimeScope(TimeScope v) { timeScope = v; return this; }
    public DistributionScope getDistributionScope() { return distributionScope; }
    public BrowserDef setDistributionScope(DistributionScope v) { distributionScope = v; return this; }
    public long getTimeout() { return timeout; }
    public BrowserDef setTimeout(long v) { timeout = v; return this; }
    public long getPrefetch() { return prefetch; }
    public BrowserDef setPrefetch(long v) { prefetch = v; return this; }
    public long getQueryLimit() { return queryLimit; }
    public BrowserDef setQueryLimit(long v) { queryLimit = v; return this; }
}
