// Stand-in for the host engine's API: an XA transaction manager's statistics, as the monitoring agent reads them.
package com.tibco.pe.plugin.transaction.monitor;

import com.tibco.pe.plugin.EngineContext;

import java.util.Hashtable;

import javax.transaction.xa.Xid;

public abstract class XATransactionMonitor {
    /** Registers the manager's statistics methods with the monitoring agent; the runners have none. */
    public static void registerTransactionMonitoringMethods(EngineContext context) {
    }

    public abstract Hashtable fetchInflightTransactionInfo();

    public abstract boolean updateTransactionXid(Xid xid, String transId);

    public abstract void addTransaction(String transId);

    public abstract void updateStatus(String tid, int status);

    public abstract void incrementCommitCount();

    public abstract void incrementRollbackCount();

    public abstract void incrementAppRBCount();

    public abstract void incrementResRBCount();

    public abstract void incrementHeuristicCount();

    public abstract void updateMonitor(String tid, int op, String resname);

    public abstract void term();
}
