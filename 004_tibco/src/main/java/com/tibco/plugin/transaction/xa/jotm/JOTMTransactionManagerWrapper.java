/*
 * Adapts the JOTM transaction manager to the XA wrapper base class, reaching it only through
 * reflection. init builds a Jotm instance, asks it for its JTA TransactionManager and passes that
 * to setTransactionManager. getTransaction later wraps the transaction that manager reports in a
 * JOTMTransactionWrapper. The Jotm object stays in a field so that term can call its stop method,
 * while registerResource only traces.
 */
package com.tibco.plugin.transaction.xa.jotm;

import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.plugin.transaction.xa.XATransactionManagerWrapper;
import com.tibco.plugin.transaction.xa.XATransactionManagerXARegistration;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class JOTMTransactionManagerWrapper extends XATransactionManagerWrapper {

	/**
	 * Jotm instance created by init and stopped by term; it stays null if construction failed, and
	 * then the stop call in term throws and is only traced.
	 */
	Object jotm = null;

	// Called to initialize the transaction manager plugin
	@Override
	public void init(Hashtable transactionManagerProps) throws Throwable {
		setTransactionManagerName("JOTM");

		if (isTracing()) {
			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
					this.getClass().getName(), "init"));
		}
		// get instance of JOTM Transaction manager
		TransactionManager transactionManager;
		// Passed in this order to the two-boolean Jotm constructor: the first as true, the second
		// as false.
		boolean startRmi = true;
		boolean startTm = false;
		try {
			// Looked up by name at run time, so a missing JOTM library surfaces here as
			// ClassNotFoundException, which the Throwable branch traces and rethrows unchanged.
			Class jotmClass = Class.forName("org.objectweb.jotm.Jotm");
			Constructor jotmCtor = jotmClass.getConstructor(new Class[] {
					boolean.class, boolean.class });
			jotm = jotmCtor.newInstance(new Object[] {
					new Boolean(startRmi), new Boolean(startTm) });
			Method getTrans = jotmClass.getMethod(
					"getTransactionManager", null);

			// Get a reference on the JOTM transaction manager
			transactionManager = (TransactionManager) getTrans.invoke(
					jotm, null);

			if (transactionManager == null)
				throw new Exception("Unable to get reference to "
						+ "JOTM"
						+ " Transaction Manager");
		} catch (InvocationTargetException ite) {
			// Reflection wraps whatever the Jotm constructor or getTransactionManager threw;
			// unwrapping it lets the caller see that underlying error. This catch must stay before
			// the Throwable catch, which would otherwise take it.
			Throwable t = ite.getTargetException();
			if (isTracing()) {
				String errMsg = "Unable to create "
						+ "JTOM" + ": "
						+ t.toString();
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
						this.getClass().getName(), "init", errMsg));
			}
			throw t;
		} catch (Throwable t) {
			if (isTracing()) {
				String errMsg = "Unable to create "
						+ "JTOM" + ": "
						+ t.toString();
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
						this.getClass().getName(), "init", errMsg));
			}
			throw t;
		}

		// Save instances
		setTransactionManager(transactionManager);
	}

	// Wrap the current JOTM transaction
	@Override
	public XATransactionWrapper getTransaction() throws Exception {
		// The wrapper forwards enlist and delist calls to this JTA transaction.
		Transaction jtaTx = getTransactionManager().getTransaction();
		return (XATransactionWrapper) new JOTMTransactionWrapper(jtaTx, this);
	}

	// Only traces; no recovery is performed for JOTM resources
	@Override
	public void registerResource(XATransactionManagerXARegistration xares)
			throws Exception {
		if (isTracing()) {
			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
					this.getClass().getName(), "registerResource"));
		}
	}

	// Release JOTM resources
	@Override
	public void term() {
		if (isTracing()) {
			trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
					this.getClass().getName(), "term"));
		}
		try {
			Class jotmClass = Class.forName("org.objectweb.jotm.Jotm");
			Method jotmStop = jotmClass.getMethod(
					"stop", null);
			jotmStop.invoke(jotm, null);
		} catch (Throwable t) {
			if (isTracing()) {
				String errMsg = "Unable to stop "
						+ "JTOM" + ": "
						+ t.toString();
				trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
						this.getClass().getName(), "term", errMsg));
			}
		}
	}

}
