// Stand-in for the host engine's API: the engine's global (XA) transaction a transaction group runs in.
package com.tibco.pe.plugin.transaction;

import com.tibco.pe.plugin.ActivityException;

public interface BWTransaction {
    /** The group's transaction type (1 and 3: XA, 4: JMS local). */
    int getTransactionType();

    void enlistResource(BWXAResource resource) throws ActivityException;

    void delistResource(BWXAResource resource, int flag) throws ActivityException;

    void suspend() throws ActivityException;

    void rollback(Object context) throws ActivityException;

    boolean isTracing();

    void trace(String message);
}
