// Stand-in for the host engine's API: an XA resource a plug-in hands the engine's transaction manager; passes each call to the resource it wraps.
package com.tibco.pe.plugin.transaction;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class BWXAResource implements XAResource, Serializable {
    protected static boolean m_trace = Boolean.getBoolean("com.tibco.plugin.xa.trace");
    protected transient XAResource xaRes;

    public BWXAResource() {
    }

    public BWXAResource(XAResource xaRes) {
        this.xaRes = xaRes;
    }

    public static int getDelistResourceSuccessFlag() {
        return XAResource.TMSUCCESS;
    }

    public static int getDelistResourceFailFlag() {
        return XAResource.TMFAIL;
    }

    /** A new resource after a restart; none by default. */
    protected XAResource getNewXAResource() {
        return null;
    }

    public XAResource getXAResource() throws XAException {
        if (xaRes == null) {
            xaRes = getNewXAResource();
            if (xaRes == null) {
                throw new XAException(XAException.XAER_RMFAIL);
            }
        }
        return xaRes;
    }

    /** Told by a transaction manager that the resource joined a transaction, and that it ended well or not; nothing by default. */
    public void resourceEnlisted() {
    }

    public void txComplete() {
    }

    public void txError() {
    }

    protected String buildTraceMsg(Thread thread, String className, String method, Object detail) {
        return "[" + thread.getName() + "] " + className + "." + method + (detail == null ? "" : " " + detail);
    }

    protected void trace(String message) {
        System.err.println(message);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        getXAResource().commit(xid, onePhase);
    }

    public void end(Xid xid, int flags) throws XAException {
        getXAResource().end(xid, flags);
    }

    public void forget(Xid xid) throws XAException {
        getXAResource().forget(xid);
    }

    public int getTransactionTimeout() throws XAException {
        return getXAResource().getTransactionTimeout();
    }

    public boolean isSameRM(XAResource other) throws XAException {
        return getXAResource().isSameRM(other instanceof BWXAResource ? ((BWXAResource) other).getXAResource() : other);
    }

    public int prepare(Xid xid) throws XAException {
        return getXAResource().prepare(xid);
    }

    public Xid[] recover(int flag) throws XAException {
        return getXAResource().recover(flag);
    }

    public void rollback(Xid xid) throws XAException {
        getXAResource().rollback(xid);
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return getXAResource().setTransactionTimeout(seconds);
    }

    public void start(Xid xid, int flags) throws XAException {
        getXAResource().start(xid, flags);
    }
}
