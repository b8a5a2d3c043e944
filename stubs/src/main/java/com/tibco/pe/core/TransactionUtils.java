// Stand-in for the host engine's API: sets up the XA transaction manager a transaction-manager resource names; the runners have none.
package com.tibco.pe.core;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.datamodel.XiNode;

public class TransactionUtils {
    /** The transaction manager the engine runs under that name (AMXTM: a hosting container's); the runners run none. */
    public static Object getTransactionManger(String name) {
        return null;
    }

    public static TMWrapper setupTransactionManager(XiNode configuration, String reference, boolean recover) throws ActivityException {
        throw new ActivityException("no XA transaction manager for " + reference);
    }
}
