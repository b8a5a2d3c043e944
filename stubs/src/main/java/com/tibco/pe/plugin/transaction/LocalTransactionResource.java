// Stand-in for the host engine's API: a resource a local transaction group commits or rolls back when the group ends.
package com.tibco.pe.plugin.transaction;

public interface LocalTransactionResource {
    void commit() throws Exception;

    void rollback() throws Exception;
}
