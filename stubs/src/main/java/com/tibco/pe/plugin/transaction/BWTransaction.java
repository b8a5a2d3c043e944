// Stand-in for the host engine's API: the transaction a transaction group runs in (XA, JTA or the engine's own), as the managers' wrappers extend it.
package com.tibco.pe.plugin.transaction;

import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.TransactionResource;

public abstract class BWTransaction implements TransactionResource {
    private int transactionType;
    private BWTransactionManager transactionManager;
    private String transactionId;
    /** The manager's transaction while suspended from the thread. */
    private Object suspended;

    /** The group's transaction type (1 and 3: XA, 2: JTA, 4: JMS local, 5: AMX). */
    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    protected void setTransactionManager(BWTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    public BWTransactionManager getTransactionManager() {
        return transactionManager;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public abstract boolean enlistResource(BWXAResource resource) throws ActivityException;

    public abstract boolean delistResource(BWXAResource resource, int flag) throws ActivityException;

    public abstract int getStatus(ProcessContext context) throws ActivityException;

    public abstract void setRollbackOnly(ProcessContext context) throws ActivityException;

    /** Takes the transaction off the thread (the manager's suspend). */
    public void suspend() throws ActivityException {
        synchronized (this) {
            if (transactionManager != null && suspended == null) {
                suspended = transactionManager.suspend();
                notifyAll();
            }
        }
    }

    /** Another thread's part: waits until the job's thread has suspended the transaction, then takes it on this thread. */
    public void waitForSuspendAndResume() throws ActivityException {
        synchronized (this) {
            while (transactionManager != null && suspended == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new ActivityException(e.getMessage());
                }
            }
        }
        resume();
    }

    /** Puts a suspended transaction back on the thread; nothing when it is not suspended. */
    public void resume() throws ActivityException {
        if (transactionManager != null && suspended != null) {
            Object tx = suspended;
            suspended = null;
            transactionManager.resume(tx);
        }
    }

    public boolean isTracing() {
        return false;
    }

    public void trace(String message) {
    }

    /** A connection held by the transaction until it ends; the managers' wrappers keep them. */
    public void addJDBCConnectionEntry(JDBCConnectionEntry entry) {
    }

    public void deleteJDBCConnectionEntry(JDBCConnectionEntry entry) {
    }

    public void releaseJDBCConnectionEntries(boolean rollback) {
    }

    public void setRemoveJDBCConnectionEntries() {
    }
}
