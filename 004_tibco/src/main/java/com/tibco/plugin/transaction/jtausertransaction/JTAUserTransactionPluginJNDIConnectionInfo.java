/*
 * Serializable holder of JNDI settings. The connection test builds its environment from the URL,
 * factory and credential fields unless jndiProperties is set. setJndiSecurityContext uses only
 * jndiProperties and contextKey.
 */
package com.tibco.plugin.transaction.jtausertransaction;

import java.io.Serializable;
import java.util.Hashtable;

//----------------------------------------------------------------
// Class which maintains the JNDI Connection information.
//----------------------------------------------------------------
class JTAUserTransactionPluginJNDIConnectionInfo implements Serializable {

    // JNDI Fields
    int maxRetry = 3;
    String providerUrl = null;
    String contextFactory = null;
    String userName = null;
    String userPassword = null;
    boolean validateJndiSecurityContext = false;
    String userTransactionName = null;
    int transactionTimeout = 0;
    Hashtable jndiProperties = null;
    String contextKey = null;

    String getContextKey() {
        return contextKey;
    }
}
