/*
 * Adapts a JTA TransactionManager to the XA wrapper base class under the name AMXTM.
 * getTransaction wraps the current thread's transaction in an AMXTransactionWrapper and suspends
 * that wrapper before returning it. It returns null when there is no transaction. Resources are
 * registered by reflectively calling registerXAResource(XAResource) on the concrete manager, so
 * getMethod fails unless that class exposes a public method with that signature.
 */
package com.tibco.plugin.transaction.amx;

import com.tibco.plugin.transaction.xa.XATransactionManagerWrapper;
import com.tibco.plugin.transaction.xa.XATransactionManagerXARegistration;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

public class AMXTransactionManagerWrapper extends XATransactionManagerWrapper {

	public AMXTransactionManagerWrapper() {
		super();
	}

	public void setTransactionManager(TransactionManager tm) {
		setTransactionManagerName("AMXTM");
		super.setTransactionManager(tm);
	}

	public void init(Hashtable props) throws Throwable {
	}

	public XATransactionWrapper getTransaction() throws Exception {
		Transaction tx = getTransactionManager().getTransaction();
		XATransactionWrapper txw = null;
		if (tx != null) {
			txw = new AMXTransactionWrapper(tx, this);
			txw.suspend();
		}
		return txw;	
	}

	public void registerResource(XATransactionManagerXARegistration reg) throws Throwable {
		Method m = getTransactionManager().getClass().getMethod("registerXAResource", new Class[]{XAResource.class});
		m.invoke(getTransactionManager(), new Object[]{reg.getXaResource()});
	}

}
