/*
 * Runs engine transactions on TibcoTransactionManager, which keeps its state in a database table
 * reached through a pooled JDBC connection. init reads the JDBCConnection name from the shared
 * configuration, creates that pool, and builds the table name and the manager. getTransaction and
 * registerResource then borrow a connection from the pool on each call, and term deletes the pool.
 * The connection borrowed by getTransaction is handed to the TibcoTransactionWrapper, which keeps
 * it until commit or rollback, while registerResource returns its own connection before leaving.
 * Failures are rethrown as XATransactionManagerException with BW-XATM codes.
 */
package com.tibco.plugin.transaction.xa.tibco;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.BWXARegistration;
import com.tibco.pe.tmlite.TibcoTransaction;
import com.tibco.pe.tmlite.TibcoTransactionManager;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.plugin.transaction.xa.XATransactionManagerConstants;
import com.tibco.plugin.transaction.xa.XATransactionManagerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmParticleTerm;

// BWTransactionManager implementation that wraps the Tibco T/M Lite transaction manager
public class TibcoTransactionManagerWrapper extends BWTransactionManager
		implements XATransactionManagerConstants {
	static final String transactionManagerType = "TIBCO";

	public static String XA_KEY = "XA";

	static ExpandedName jdbcConnectionName = ExpandedName
			.makeName("JDBCConnection");

	/**
	 * Name of the JDBC connection pool; it stays null until init finds it in the config, and term
	 * deletes the pool only when it is set.
	 */
	private String connectionRef = null;

	private TibcoTransactionManager tibcoTransactionManager = null;

	/**
	 * Name of the transaction table passed to every manager call; init builds it from the engine
	 * property Database.Tablename.Prefix plus "tm", so a prefix of BW_ gives BW_tm.
	 */
	private String tableName = null;


	static {
		// Registers the bundles under the keys that the BW-XATM codes and the getResourceFileMsg
		// lookups in this class refer to.
		ConfigErrorsHelperBW.addResourceBundle("XATM",
				"com.tibco.plugin.transaction.xa.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.shared.XATMSharedConfiguration",
				"com.tibco.plugin.transaction.xa.Resources");
	}

	public int getStatus(ProcessContext pc) throws ActivityException {
		if (this.context.isTracing()) {
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(), "getStatus"));
		}

		// Always ends in BW-XATM-100002: the UnsupportedOperationException is thrown only to be
		// caught, and only its class name and text, loaded from the shared resource file, reach
		// the new exception.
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

	public SmParticleTerm[] getErrorTerms(String activityName,
			XiNode transactionNode, RepoAgent repoAgent)
			throws ActivityException {
		// Returns the same schema for every activity; none of the arguments is used.
		return ShareTransactionUtil.createTransGroupExceptionListSchema();
	}
	// Begin a new transaction; associated with the ProcessContext

	public BWTransaction getTransaction(ProcessContext pc)
			throws ActivityException {
		if (this.context.isTracing()) {
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(),
					"getTransaction"));
		}
		JDBCConnectionEntry connectionEntry = null;
		try {
			// Each call borrows its own connection. Once the wrapper is built, it owns this
			// connection and returns it to the pool on commit or rollback.
			connectionEntry = JDBCPoolManager.getConnectionEntry(
					null, connectionRef, true);
			TibcoTransaction tibcoTransaction = tibcoTransactionManager
					.getTransaction(connectionEntry.getConnection(), tableName);
			// The transaction is begun before the wrapper exists, so a failed begin is handled by
			// the catch blocks below, which return the connection.
			tibcoTransaction.begin();
			// Create a new instance of the transaction wrapper.
			TibcoTransactionWrapper transactionWrapper = new TibcoTransactionWrapper(
					tibcoTransaction, connectionEntry, context, this);

			return (BWTransaction) transactionWrapper;
		} catch (Exception ex1) {
			// Exceptions also get a process-level BeginTransactionException node, while Errors in
			// the Throwable branch are wrapped without one. Both branches first return the
			// borrowed connection; connectionEntry is still null if borrowing itself failed.
			releaseConnectionEntryQuietly(connectionEntry);
			XiNode transactionExceptionXiNode = ShareTransactionUtil
					.createTransGroupExceptionXiNode(pc,
							"BeginTransactionException", ex1);
			throw new XATransactionManagerException(transactionExceptionXiNode,
					"BW-XATM-100004", transactionManagerType, ex1.getClass()
							.getName(), ex1.toString());
		} catch (Throwable t) {
			releaseConnectionEntryQuietly(connectionEntry);
			throw new XATransactionManagerException(t, "BW-XATM-100004",
					transactionManagerType, t.getClass().getName(), t
							.toString());
		}
	}

	// Returns the entry to the pool; a failure while releasing is ignored so that it cannot hide
	// the original error.
	private static void releaseConnectionEntryQuietly(
			JDBCConnectionEntry connectionEntry) {
		try {
			if (connectionEntry != null)
				JDBCPoolManager.releaseConnectionEntry(connectionEntry);
		} catch (Exception e) {
		}
	}

	// Called to initialize the transaction manager
	@Override
	public void init(BWTransactionManagerContext pContext,
			XiNode commonConfigData, RepoAgent schemaHandle)
			throws ActivityException {
		super.init(pContext, commonConfigData, schemaHandle);

		if (pContext.isTracing()) {
			pContext.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(), "init"));
		}

		// With no shared config, connectionRef, tableName and the manager all stay null and init
		// still succeeds. Later getTransaction calls then fail inside its try, at the latest on
		// the null manager, and come out as BW-XATM-100004.
		if (commonConfigData != null) {
			this.connectionRef = XiChild.getString(commonConfigData,
					jdbcConnectionName);
			// An empty name is rejected the same way as a missing one, with BW-XATM-100013.
			if ((this.connectionRef == null)
					|| (this.connectionRef.length() <= 0)) {
				throw new XATransactionManagerException(
						"BW-XATM-100013", name);
			}
			// Initialize the connection pool
			try {
				// The pool is created before the manager, and a failure here is reported as
				// BW-XATM-100001 before any table name is set.
				JDBCPoolManager.createConnectionPool(
						this.connectionRef, schemaHandle, true);
			} catch (Exception ex) {
				throw new XATransactionManagerException(ex,
						"BW-XATM-100001", transactionManagerType, ex
								.getClass().getName(), ex.toString());
			}
			try {
				this.tableName = Engine.props
						.getProperty("Database.Tablename.Prefix")
						+ "tm";
				tibcoTransactionManager = new TibcoTransactionManager();
			} catch (Throwable t) {
				throw new XATransactionManagerException(t, "BW-XATM-100001",
						transactionManagerType, t.getClass().getName(), t
								.toString());
			}
		}
		if (pContext.isTracing()) {
			pContext.trace(ShareTransactionUtil.buildTraceMsg(this
					.getClass().getName(), "init", "initialized"
					+ " - connectionRef=" + this.connectionRef + ", tableName="
					+ this.tableName));
		}
	}

	// Recover the registered XA resource using the transaction table
	public void registerResource(BWXARegistration xares)
			throws ActivityException {
		if (context.isTracing()) {
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(),
					"registerResource", "XAResource= "
							+ xares.getXares().toString()));
		}
		JDBCConnectionEntry connectionEntry = null;
		try {
			// Recovery borrows its own connection to read the transaction table; the finally block
			// returns it whether recoverResource succeeded or threw.
			connectionEntry = JDBCPoolManager.getConnectionEntry(
					null, connectionRef, true);
			tibcoTransactionManager.recoverResource(connectionEntry
					.getConnection(), tableName, xares.getXares());
		} catch (Throwable ex) {
			throw new XATransactionManagerException(ex, "BW-XATM-100010",
					transactionManagerType, ex.getClass().getName(), ex
							.toString());
		} finally {
			try {
				if (connectionEntry != null)
					JDBCPoolManager.releaseConnectionEntry(connectionEntry);
			} catch (Exception e) {
			}
		}
	}

	// Release the JDBC connection pool
	@Override
	public void term() {
		if (context.isTracing()) {
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(), "term"));
		}
		// Skipped when init had no config, since then no pool was created.
		if (this.connectionRef != null) {
			JDBCPoolManager.deleteConnectionPool(this.connectionRef);
		}
	}

	// Only traces; the transaction is begun in getTransaction
	public void begin(ProcessContext pc) throws ActivityException {
		if (this.context.isTracing()) {
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread
					.currentThread(), this.getClass().getName(), "begin"));
		}
	}

	
}
