/*
 * Wraps a JTA Transaction as transaction type 5 and controls how XA resources join and leave it.
 * enlistResource sets each resource's XA timeout from a plugin property, defaulting to 3600*10 =
 * 36000 seconds, and marks JDBC wrappers with type 5 before enlisting. delistResource sends
 * TMSUCCESS for TMSUCCESS or TMSUSPEND and TMFAIL for any other flag. Both methods print and
 * swallow any Throwable from the transaction and then return false.
 */
package com.tibco.plugin.transaction.amx;

import com.tibco.pe.core.JDBCXAResourceWrapper;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.plugin.transaction.xa.XATransactionManagerWrapper;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class AMXTransactionWrapper extends XATransactionWrapper implements ProcessResource  {

	public AMXTransactionWrapper(Transaction tx, XATransactionManagerWrapper tmw) {
		super(tx, tmw);
		//amx tx type is 5
		setTransactionType(5);
	}

	public boolean enlistResource(XAResource res) throws Exception {
		// the XA resource timeout can be configured through a plugin property
		((BWXAResource)res).getXAResource().setTransactionTimeout(PluginProperties.getInt("com.tibco.amx.bwse.transaction.xa.resource.timeout", 3600*10));

		// JDBC resources take the amx transaction type
		if(res instanceof JDBCXAResourceWrapper){
			((JDBCXAResourceWrapper) res).setTransType(5);
		}

		// The BWXAResource cast and the timeout call above sit outside the try, so their
		// exceptions still reach the caller.
		boolean b = false;
		try {
			b = m_tx.enlistResource(res);
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return b;
	}

	public boolean delistResource(XAResource res, int flag) throws Exception {
		boolean b = false;
		try {
			if (flag!=XAResource.TMSUCCESS && flag!=XAResource.TMSUSPEND)
				b = m_tx.delistResource(res, XAResource.TMFAIL);
			else
				b = m_tx.delistResource(res, XAResource.TMSUCCESS);
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return b;
	}

	public void release() throws Exception {
	}

}
