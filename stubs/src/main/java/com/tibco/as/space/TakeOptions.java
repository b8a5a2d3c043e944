// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Options of a take operation. */
public class TakeOptions {
    private long lockWait = -2;
    private boolean forget;
    private boolean lock;
    private boolean unlock;
    private boolean route;
    private SpaceResultHandler resultHandler;
    private Object closure;


    public static TakeOptions create() { return new TakeOptions(); }

    public long getLockWait() { return lockWait; }
    public TakeOptions setLockWait(long v) { lockWait = v; return this; }
    public boolean isForget() { return forget; }
    public TakeOptions setForget(boolean v) { forget = v; return this; }
    public boolean isLock() { return lock; }
    public TakeOptions setLock(boolean v) { lock = v; return this; }
    public boolean isUnlock() { return unlock; }
    public TakeOptions setUnlock(boolean v) { unlock = v; return this; }
    public boolean isRoute() { return route; }
    public TakeOptions setRoute(boolean v) { route = v; return this; }
    public SpaceResultHandler getResultHandler() { return resultHandler; }
    public TakeOptions setResultHandler(SpaceResultHandler v) { resultHandler = v; return this; }
    public Object getClosure() { return closure; }
    public TakeOptions setClosure(Object v) { closure = v; return this; }
}
