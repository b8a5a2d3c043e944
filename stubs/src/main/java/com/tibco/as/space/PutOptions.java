// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Options of a put operation. */
public class PutOptions {
    private long lockWait = -2;
    private boolean forget;
    private boolean lock;
    private boolean unlock;
    private boolean route;
    private SpaceResultHandler resultHandler;
    private Object closure;
    private long ttl = -2;
    public long getTTL() { return ttl; }
    public PutOptions setTTL(long v) { ttl = v; return this; }

    public static PutOptions create() { return new PutOptions(); }

    public long getLockWait() { return lockWait; }
    public PutOptions setLockWait(long v) { lockWait = v; return this; }
    public boolean isForget() { return forget; }
    public PutOptions setForget(boolean v) { forget = v; return this; }
    public boolean isLock() { return lock; }
    public PutOptions setLock(boolean v) { lock = v; return this; }
    public boolean isUnlock() { return unlock; }
    public PutOptions setUnlock(boolean v) { unlock = v; return this; }
    public boolean isRoute() { return route; }
    public PutOptions setRoute(boolean v) { route = v; return this; }
    public SpaceResultHandler getResultHandler() { return resultHandler; }
    public PutOptions setResultHandler(SpaceResultHandler v) { resultHandler = v; return this; }
    public Object getClosure() { return closure; }
    public PutOptions setClosure(Object v) { closure = v; return this; }
}
