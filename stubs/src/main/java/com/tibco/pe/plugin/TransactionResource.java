// Stand-in for the host engine's API: a resource a transaction group commits or rolls back when the group ends.
package com.tibco.pe.plugin;

public interface TransactionResource {
    void commit(ProcessContext context) throws ActivityException;

    void rollback(ProcessContext context) throws ActivityException;
}
