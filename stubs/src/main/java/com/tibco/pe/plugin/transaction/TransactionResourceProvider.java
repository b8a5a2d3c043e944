// Stand-in for the host engine's API: hands a plug-in's XA resources to the transaction manager once it is there.
package com.tibco.pe.plugin.transaction;

public interface TransactionResourceProvider {
    void availableTM(BWTransactionManager transactionManager);
}
