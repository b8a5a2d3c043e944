/*
 * Wraps a JTA transaction for the plugin. `commit` and `rollback` trace when enabled and then
 * delegate to the owning manager wrapper's `commit` and `rollback`, so both act through that
 * manager, not directly on the stored transaction object.
 */
package com.tibco.plugin.transaction.xa.arjuna;

import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import javax.transaction.Transaction;

public class ArjunaTransactionWrapper extends XATransactionWrapper {
    
    public ArjunaTransactionWrapper(Transaction transaction, 
                              ArjunaTransactionManagerWrapper customTransactionManagerWrapper) {
        
        super(transaction, customTransactionManagerWrapper);
        
    }
    
    public void commit() throws Exception {
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "commit"));    
        getCustomTransactionManagerWrapper().commit();    
    }
    
    public void rollback() throws Exception {
        if (isTracing())    
            trace(ShareTransactionUtil.buildTraceMsg(
                 Thread.currentThread(), getClass().getName(),
                 "rollback"));    
        getCustomTransactionManagerWrapper().rollback();    
    }
}
