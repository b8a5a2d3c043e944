/*
 * Represents one transaction together with the pooled JDBC connection it was begun on and the
 * BWXAResource objects enlisted in it. enlistResource records each resource the transaction
 * accepts. commit and rollback end the transaction, then releaseResources returns the connection
 * and calls txComplete on each recorded resource. When a commit fails, recoverResources runs
 * first: it calls txError on each recorded resource the transaction reports as failed, and drops
 * the connection from the pool when an SQLException marks it bad. Status, rollback-only,
 * synchronization and delisting are not supported.
 */
package com.tibco.plugin.transaction.xa.tibco;

import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.tmlite.TibcoTransaction;
import com.tibco.pe.tmlite.TibcoTransactionException;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.plugin.transaction.xa.XATransactionManagerException;
import com.tibco.xml.datamodel.XiNode;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;

//BWTransaction wrapper for TX objects returned by the Tibco transaction manager
public class TibcoTransactionWrapper extends BWTransaction {
	static final String transactionManagerType = "TIBCO";

	private TibcoTransaction tibcoTransaction;

	// JDBC connection entry from JDBCPoolManager
	private JDBCConnectionEntry connectionEntry;

	// Enlisted resources
	private ArrayList enlistedResources;

	/**
	 * Used only to check for and write traces.
	 */
	private BWTransactionManagerContext transactionManagerContext;

	static {
		ConfigErrorsHelperBW.addResourceBundle("XATM",
				"com.tibco.plugin.transaction.xa.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.shared.XATMSharedConfiguration",
				"com.tibco.plugin.transaction.xa.Resources");

	}

	/**
	 * Constructor.
	 * 
	 * @param tibcoTransaction
	 *            transaction provided by the Tibco transaction manager
	 * @param connectionEntry
	 *            JDBC connection entry used by the transaction
	 * @param transactionManagerContext
	 *            context used for tracing
	 * @param tibcoTransactionManagerWrapper
	 *            associated TibcoTransactionManagerWrapper instance.
	 */
	public TibcoTransactionWrapper(TibcoTransaction tibcoTransaction,
			JDBCConnectionEntry connectionEntry,
			BWTransactionManagerContext transactionManagerContext,
			TibcoTransactionManagerWrapper tibcoTransactionManagerWrapper) {
		this.tibcoTransaction = tibcoTransaction;
		this.connectionEntry = connectionEntry;
		this.transactionManagerContext = transactionManagerContext;
		// Starts empty; enlistResource fills it and releaseResources empties it.
		enlistedResources = new ArrayList();
		setTransactionType(1);
		setTransactionManager(tibcoTransactionManagerWrapper);
	}

	/**
	 * Commit the transaction
	 * 
	 * @param pc
	 *            Process context.
	 * @exception ActivityException
	 *                if the commit fails.
	 */
	public void commit(ProcessContext pc) throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext
					.trace(ShareTransactionUtil.buildTraceMsg(
							Thread.currentThread(),
							this.getClass().getName(), "commit"));
		}
		try {
			// On success the connection is returned and the resources get txComplete; no recovery
			// runs.
			tibcoTransaction.commit();
			releaseResources();
		} catch (TibcoTransactionException ex1) {
			// Every failure branch runs recovery before release, so txError reaches a failed
			// resource before its txComplete, and the connection entry is still held when it is
			// checked for being bad.
			recoverResources(null);
			releaseResources();
			// Only errorCode 1 becomes an exception; for any other code, commit returns normally
			// once recovery and release are done.
			if (ex1.errorCode == 1) {
				XiNode transactionExceptionXiNode = ShareTransactionUtil
						.createTransGroupExceptionXiNode(pc,
								"CommitTransactionException", ex1);
				throw new XATransactionManagerException(
						transactionExceptionXiNode, "BW-XATM-100005",
						transactionManagerType, ex1.getClass().getName(), ex1
								.toString());
			}
		} catch (SQLException ex1) {
			// Only this branch passes its exception to recoverResources, letting the pool judge
			// the connection. If the connection is bad, the entry is removed and nulled, and
			// releaseResources then skips returning it.
			recoverResources(ex1);
			releaseResources();
			XiNode txExceptionXiNode = ShareTransactionUtil
					.createTransGroupExceptionXiNode(pc,
							"CommitTransactionException", ex1);
			throw new XATransactionManagerException(txExceptionXiNode,
					"BW-XATM-100005", transactionManagerType, ex1.getClass().getName(),
					ex1.toString());
		} catch (Exception ex1) {
			recoverResources(null);
			releaseResources();
			XiNode transactionExceptionXiNode = ShareTransactionUtil
					.createTransGroupExceptionXiNode(pc,
							"CommitTransactionException", ex1);
			throw new XATransactionManagerException(transactionExceptionXiNode,
					"BW-XATM-100005", transactionManagerType, ex1.getClass().getName(),
					ex1.toString());
		} catch (Throwable t) {
			// Errors get no process-level exception node, unlike the branches above.
			recoverResources(null);
			releaseResources();
			throw new XATransactionManagerException(t, "BW-XATM-100005",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		}
	}

	public void rollback(ProcessContext pc) throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext
					.trace(ShareTransactionUtil.buildTraceMsg(Thread
							.currentThread(), this.getClass().getName(),
							"rollback"));
		}
		try {
			// Rollback runs no recovery, so failed resources receive no txError. They get only the
			// txComplete from the finally block, which also returns the connection whether or not
			// the rollback threw.
			tibcoTransaction.rollback();
		} catch (Exception ex1) {
			XiNode transactionExceptionXiNode = ShareTransactionUtil
					.createTransGroupExceptionXiNode(pc,
							"RollbackTransactionException", ex1);
			throw new XATransactionManagerException(ex1,
					transactionExceptionXiNode, "BW-XATM-100006",
					transactionManagerType, ex1.getClass().getName(), ex1
							.toString());
		} catch (Throwable t) {
			throw new XATransactionManagerException(t, "BW-XATM-100006",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		} finally {
			releaseResources();
		}
	}

	public boolean delistResource(XAResource xaRes, int flag)
			throws IllegalStateException, SystemException {
		// Returns false without tracing and without touching the recorded resources.
		return false;
	}

	/**
	 * Delisting is not supported; the call is only traced.
	 * 
	 * @param bwXares
	 *            to delist.
	 * @param mode
	 *            mode.
	 * @return always false.
	 */
	@Override
	public boolean delistResource(BWXAResource bwXares, int mode)
			throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil.buildTraceMsg(
					Thread.currentThread(), this.getClass().getName(),
					"delistResource", "XAResource= " + bwXares.toString()));
		}
		// The resource stays in enlistedResources, so it still receives txComplete when the
		// transaction ends.
		return false;
	}

	/**
	 * Enlist a resource with this transaction wrapper object.
	 * 
	 * @param bwXares
	 *            to enlist.
	 * @return <true> - If successfull.
	 * @exception ActivityException
	 *                if enlisting fails.
	 */
	@Override
	public boolean enlistResource(BWXAResource bwXares)
			throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil.buildTraceMsg(
					Thread.currentThread(), this.getClass().getName(),
					"enlistResource", "XAResource= " + bwXares.toString()));
		}

		boolean enlistResult = false;
		try {
			// The BWXAResource itself is enlisted, not its inner XAResource as in the JOTM
			// wrapper.
			enlistResult = tibcoTransaction.enlistResource(bwXares);
		} catch (java.lang.IllegalStateException ise) {
			// All three branches report the same code, BW-XATM-100011, with the cause attached.
			throw new XATransactionManagerException(ise, "BW-XATM-100011",
					transactionManagerType, ise.getClass().getName(), ise
							.toString());
		} catch (TibcoTransactionException te) {
			throw new XATransactionManagerException(te, "BW-XATM-100011",
					transactionManagerType, te.getClass().getName(), te
							.toString());
		} catch (Throwable t) {
			throw new XATransactionManagerException(t, "BW-XATM-100011",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		}

		// Only accepted resources are recorded and told resourceEnlisted; a false result leaves
		// nothing in this wrapper. A resource accepted twice is recorded twice and later gets
		// txComplete twice.
		if (enlistResult) {
			enlistedResources.add(bwXares);
			bwXares.resourceEnlisted();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getStatus(ProcessContext pc) throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil.buildTraceMsg(
					Thread.currentThread(), this.getClass().getName(),
					"getStatus"));
		}
		// Always throws BW-XATM-100002, carrying the resource-file text, in the same way as the
		// manager's getStatus.
		try {
			throw new UnsupportedOperationException(
					ShareTransactionUtil
							.getResourceFileMsg(
									"ae.shared.XATMSharedConfiguration",
									"getStatusNotSupported.error.message"));
		} catch (Throwable t) {
			throw new XATransactionManagerException("BW-XATM-100002",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		}
	}

	/**
	 * The Synchronization is dropped, so none of its callbacks run from this wrapper.
	 */
	public void registerSynchronization(Synchronization sync)
			throws ActivityException {

		// Not supported
	}

	// Called when this transaction needs to be marked for rollback
	@Override
	public void setRollbackOnly(ProcessContext pc) throws ActivityException {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil.buildTraceMsg(
					Thread.currentThread(), this.getClass().getName(),
					"setRollbackOnly"));
		}
		// Always throws BW-XATM-100003, and the transaction is left unmarked.
		try {
			throw new UnsupportedOperationException(
					ShareTransactionUtil
							.getResourceFileMsg(
									"ae.shared.XATMSharedConfiguration",
									"setRollbackOnlyNotSupported.error.message"));
		} catch (Throwable t) {
			throw new XATransactionManagerException("BW-XATM-100003",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		}
	}

	// Release resources associated with this transaction
	private void releaseResources() {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil
					.buildTraceMsg(Thread.currentThread(), this.getClass()
							.getName(), "releaseResources"));
		}
		try {
			// A failure while returning the entry is ignored, and the field is cleared regardless.
			// A later call therefore does not return the entry again, and after the clear below it
			// notifies no resources.
			if (connectionEntry != null) {
				JDBCPoolManager.releaseConnectionEntry(connectionEntry);
			}
		} catch (Exception ignore) {
		}
		connectionEntry = null;

		// Notify all enlisted resources that processing is done with them
		for (int i = 0; i < enlistedResources.size(); i++) {
			((BWXAResource) enlistedResources.get(i)).txComplete();
		}
		enlistedResources.clear();
	}

	// Recover connected resources after a failure
	private void recoverResources(SQLException sqlEx) {
		if (transactionManagerContext.isTracing()) {
			transactionManagerContext.trace(ShareTransactionUtil
					.buildTraceMsg(Thread.currentThread(), this.getClass()
							.getName(), "recoverResources"));
		}
		// Resources the transaction reports as failed; membership is tested below with contains,
		// that is, with equals.
		ArrayList errXAResources = tibcoTransaction.getFailedXAResources();

		// Remove bad JDBC connections from the pool
		try {
			// Only an SQLException that the pool judges bad removes the entry. Nulling the field
			// stops the following releaseResources from returning a removed connection, and any
			// error in this check is ignored.
			if ((sqlEx != null) && (connectionEntry != null)
					&& (JDBCPoolManager.isBadConnection(sqlEx, connectionEntry))) {
				JDBCPoolManager.removeConnectionEntry(connectionEntry);
				connectionEntry = null;
			}
		} catch (Exception ignore) {
		}

		// Failed resources get txError here and txComplete afterwards in releaseResources; the
		// others get only txComplete.
		for (int i = 0; i < enlistedResources.size(); i++) {
			BWXAResource bwXares = ((BWXAResource) enlistedResources.get(i));
			if (errXAResources.contains(bwXares)) {

				// Report the failure to the resource
				bwXares.txError();
			}
		}
	}

}
