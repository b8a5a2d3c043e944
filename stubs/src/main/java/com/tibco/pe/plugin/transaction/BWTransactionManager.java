// Stand-in for the host engine's API: a transaction manager the engine starts from a transaction-manager resource and runs its transaction groups on.
package com.tibco.pe.plugin.transaction;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.monitor.XATransactionMonitor;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmParticleTerm;

public abstract class BWTransactionManager {
    private static boolean registeredForMonitoring;

    protected BWTransactionManagerContext context;
    /** The transaction-manager resource's path. */
    protected String name;
    private XATransactionMonitor transactionMonitor;

    public void init(BWTransactionManagerContext context, XiNode configuration, RepoAgent repoAgent) throws ActivityException {
        this.context = context;
        this.name = context.getName();
    }

    public abstract void begin(ProcessContext context) throws ActivityException;

    public abstract BWTransaction getTransaction(ProcessContext context) throws ActivityException;

    public abstract int getStatus(ProcessContext context) throws ActivityException;

    public abstract SmParticleTerm[] getErrorTerms(String contextId, XiNode configuration, RepoAgent repoAgent) throws ActivityException;

    /** An XA resource for recovery; a manager that recovers nothing keeps none. */
    public void registerResource(BWXARegistration registration) throws ActivityException {
    }

    /** Takes the current transaction off the thread; none by default. */
    public Object suspend() throws ActivityException {
        return null;
    }

    public void resume(Object transaction) throws ActivityException {
    }

    /** The engine stops the manager. */
    public void term() {
    }

    public static boolean isRegisteredForMonitoring() {
        return registeredForMonitoring;
    }

    public static void registeredForMonitoring() {
        registeredForMonitoring = true;
    }

    public XATransactionMonitor getXATransactionMonitor() {
        return transactionMonitor;
    }

    public void setTransactionMonitor(XATransactionMonitor monitor) {
        transactionMonitor = monitor;
    }
}
