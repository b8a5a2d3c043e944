// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Options of a unlock operation. */
public class UnlockOptions {
    private long lockWait = -2;
    private boolean forget;
    private boolean lock;
    private boolean unlock;
    private boolean route;
    private SpaceResultHandler resultHandler;
    private Object closure;


    public static UnlockOptions create() { return new UnlockOptions(); }

    public long getLockWait() { return lockWait; }
    public UnlockOptions setLockWait(long v) { lockWait = v; return this; }
    public boolean isForget() { return forget; }
    public UnlockOptions setForget(boolean v) { forget = v; return this; }
    public boolean isLock() { return lock; }
    public UnlockOptions setLock(boolean v) { lock = v; return this; }
    public boolean isUnlock() { return unlock; }
    public UnlockOptions setUnlock(boolean v) { unlock = v; return this; }
    public boolean isRoute() { return route; }
    public UnlockOptions setRoute(boolean v) { route = v; return this; }
    public SpaceResultHandler getResultHandler() { return resultHandler; }
    public UnlockOptions setResultHandler(SpaceResultHandler v) { resultHandler = v; return this; }
    public Object getClosure() { return closure; }
    public UnlockOptions setClosure(Object v) { closure = v; return this; }
}
