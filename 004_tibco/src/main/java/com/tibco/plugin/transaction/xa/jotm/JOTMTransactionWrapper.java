package com.tibco.plugin.transaction.xa.jotm;

import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.plugin.transaction.xa.XATransactionWrapper;

import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

// BWTransaction wrapper for TX objects returned by JOTM
public class JOTMTransactionWrapper extends XATransactionWrapper {
	/**
	 * Constructor.
	 * 
	 * @param tx
	 *            transaction provided by JOTM
	 * @param transactionManagerWrapper
	 *            associated JOTMTransactionManagerWrapper instance.
	 */
	public JOTMTransactionWrapper(Transaction tx,
			JOTMTransactionManagerWrapper transactionManagerWrapper) {
		// The base class keeps tx; the methods below reach it as m_tx.
		super(tx, transactionManagerWrapper);
	}

	/**
	 * Forward the enlist resource request to the associated JTA transaction
	 * object.
	 * 
	 * @param resource
	 *            to enlist.
	 * @return <true> - If successfull.
	 * @exception Exception
	 *                is re-thrown.
	 */
	@Override
	public boolean enlistResource(XAResource resource) throws Exception {
		// The resource must be a BWXAResource, otherwise a ClassCastException is thrown; only the
		// inner XAResource it holds is handed to JTA.
		javax.transaction.xa.XAResource jtaResource = ((BWXAResource) resource)
				.getXAResource();

		return m_tx.enlistResource(jtaResource);
	}

	/**
	 * Forwarded delist resource request to the associated JTA transaction
	 * object.
	 * 
	 * @param resource
	 *            to delist.
	 * @param mode
	 *            mode.
	 * @return <true> - If successfull.
	 * @exception Exception
	 *                is re-thrown.
	 */
	@Override
	public boolean delistResource(XAResource resource, int mode)
			throws Exception {
		// Delist has to unwrap the same way as enlist, so that JTA sees the same XAResource object
		// it was given at enlist.
		javax.transaction.xa.XAResource jtaResource = ((BWXAResource) resource)
				.getXAResource();

		return m_tx.delistResource(jtaResource, mode);
	}
}
