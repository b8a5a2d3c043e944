/*
 * Supplies Arjuna recovery with XA resources by draining the XA connections that
 * `registerResource` stored. Each `getXAResource` removes one connection, and `initialise` ignores
 * its argument.
 */
package com.tibco.plugin.transaction.xa.arjuna;

import com.arjuna.ats.jta.recovery.XAResourceRecovery;

import java.sql.SQLException;

import javax.transaction.xa.XAResource;

public class BusinessWorksArjunaConnectionRecovery implements XAResourceRecovery {

    public boolean initialise(String p) throws SQLException {
        return true;
    }
    
    public synchronized XAResource getXAResource() throws SQLException {
        return ArjunaTransactionManagerWrapper.getDBConnection().getXAResource();
    }
    
    public synchronized boolean hasMoreResources() {
        return ArjunaTransactionManagerWrapper.hasMoreDBConnection();
    }
}
