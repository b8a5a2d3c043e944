// Stand-in for the host engine's API: a pooled JDBC connection's XA resource as the engine enlists it in a transaction.
package com.tibco.pe.core;

import com.tibco.pe.plugin.transaction.BWXAResource;

import javax.transaction.xa.XAResource;

public class JDBCXAResourceWrapper extends BWXAResource {
    private int transType;

    public JDBCXAResourceWrapper(XAResource resource) {
        super(resource);
    }

    /** The type of the transaction the resource joins (5: AMX). */
    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String toString() {
        return "JDBCXAResourceWrapper(" + xaRes + ")";
    }
}
