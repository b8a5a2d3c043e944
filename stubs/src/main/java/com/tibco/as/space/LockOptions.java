// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Options of a lock operation. */
public class LockOptions {
    private long lockWait = -2;
    private boolean forget;
    private boolean lock;
    private boolean unlock;
    private boolean route;
    private SpaceResultHandler resultHandler;
    private Object closure;


    public static LockOptions create() { return new LockOptions(); }

    public long getLockWait() { return lockWait; }
    public LockOptions setLockWait(long v) { lockWait = v; return this; }
    public boolean isForget() { return forget; }
    public LockOptions setForget(boolean v) { forget = v; return this; }
    public boolean isLock() { return lock; }
    public LockOptions setLock(boolean v) { lock = v; return this; }
    public boolean isUnlock() { return unlock; }
    public LockOptions setUnlock(boolean v) { unlock = v; return this; }
    public boolean isRoute() { return route; }
    public LockOptions setRoute(boolean v) { route = v; return this; }
    public SpaceResultHandler getResultHandler() { return resultHandler; }
    public LockOptions setResultHandler(SpaceResultHandler v) { resultHandler = v; return this; }
    public Object getClosure() { return closure; }
    public LockOptions setClosure(Object v) { closure = v; return this; }
}
