// Stand-in for the host engine's API: the held resource that tells activities the type of the transaction group they run in.
package com.tibco.pe.plugin.transaction;

import com.tibco.pe.plugin.ProcessResource;

public class TransactionTypeResource implements ProcessResource {
    /** JDBC local. */
    public static final int JDBC = 0;
    /** XA (the engine's transaction manager). */
    public static final int XA = 1;
    /** JTA (a container's UserTransaction). */
    public static final int JTA = 2;
    /** JMS local. */
    public static final int JMS = 4;

    private final int transactionType;

    public TransactionTypeResource(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void release() {
    }
}
