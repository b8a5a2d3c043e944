package com.tibco.plugin.transaction.jtausertransaction;

//----------------------------------------------------------------
// Class which holds the result of a JNDI Connection test.
//----------------------------------------------------------------
class JTAUserTransactionPluginJNDIConnectionResult {

    // Result Fields
    int status = 0;
    String detail = null;
    String exceptionClassName = null;
    Throwable exception = null;

    /**
     * The test thread fills in the detail and exception fields only on failure; on success only
     * status changes.
     */
    public JTAUserTransactionPluginJNDIConnectionResult(int status) {
        this.status = status;
    }
}
