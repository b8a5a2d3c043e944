/*
 * Provides the shared behaviour for JDBC activities. It resolves a named shared connection
 * resource from the repository and reads driver, JNDI or XA data source settings from it, and init
 * then creates a connection pool keyed by that resource name. setConfigParms must run before init,
 * because it saves the repo agent and records config errors that init and eval turn into
 * exceptions. eval either commits locally or joins an existing process transaction, and gets a
 * pooled connection in a retry loop bounded by the timeout. It sets auto-commit, hands the SQL
 * work to the subclass's performDatabaseOperation, then releases or removes the connection, or
 * leaves it held for the transaction. The nested classes commit or roll back a connection held by
 * a transaction, carry per-call input values, and cancel a statement when a reminder fires.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.core.JDBCConnectionEntry;
import com.tibco.pe.core.JDBCPool;
import com.tibco.pe.core.JDBCPoolManager;
import com.tibco.pe.core.JDBCXAResourceWrapper;
import com.tibco.pe.core.TransactionUtils;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.TransactionResource;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWXAResource;
import com.tibco.pe.util.Reminder;
import com.tibco.pe.util.ReminderObserver;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;
import com.tibco.plugin.transaction.xa.XATransactionManagerException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.share.util.Trace;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.StringWriter;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * 
 * Base class for all JDBC pluggin activities.
 */
public abstract class JDBCActivity extends Activity {

	/**
	 * Starts empty and is set to the trimmed shared resource name in fetchJDBCConfig; it is the
	 * key for JDBCPoolManager pool creation and lookup.
	 */
	protected String sharedConfigName = "";
	/**
	 * Trimmed shared resource name from the activity config; eval also uses it as the key for
	 * looking up the process transaction id.
	 */
	protected String sharedResource;

	// JDBC database configuration parameters - common
	protected String location;
	/**
	 * Used for the driver-based and XA connection types and passed to the pool and to
	 * getConnectionEntry for those types.
	 */
	protected String user;
	/**
	 * Holds the decrypted value, because getJDBCConfigInfo runs JDBCCommon.decryptPassword right
	 * after reading the configured string.
	 */
	protected String password;
	/**
	 * For the driver-based type this is the configured driver class name. For the JNDI type,
	 * loadJDBCConfigInfo overwrites it with the driver name or product name from the test
	 * connection's metadata. eval's Sybase, RAC and Oracle checks compare against this value.
	 */
	protected String jdbcDriver;

	// Connection type
	protected String connectionType;

	/**
	 * JNDI settings for the second connection type, taken either from a shared JNDI configuration
	 * or from the JDBC resource itself; getJDBCConfigInfo resets all of them to null first.
	 */
	protected String contextFactory;
	protected String providerUrl;
	protected String userName;
	protected String userPassword;
	/**
	 * JNDI name that loadJDBCConfigInfo looks up to find a DataSource or XADataSource.
	 */
	protected String dataSource;

	/**
	 * Set only from a shared JNDI configuration; when true, eval calls setJndiSecurityContext for
	 * each JNDI-type connection.
	 */
	protected boolean validateJndiSecurityContext;
	/**
	 * Stays null unless a shared JNDI configuration loaded; setJndiSecurityContext reads its
	 * environment and context key.
	 */
	protected JNDIConfig jndiConfigInfo;

	// JDBC database configuration parameters - XA activity only
	protected String dsClass;

	// JDBC activity configuration parameters
	protected int timeout;
	/**
	 * Pool size passed to createConnectionPool; defaults to 10 when the shared config omits it.
	 */
	protected int maxConn;
	/**
	 * Login timeout passed to the pool for the driver-based type only; the XA type gets 0 in init.
	 */
	protected int loginTimeout;
	/**
	 * init overwrites this with the activity's "commit" setting, default false. When false, eval
	 * tries to join a process transaction.
	 */
	protected boolean commit = true;
	/**
	 * Default row limit from init, 100 when unset; processInputParms uses it when the input has no
	 * maxRows.
	 */
	protected int maxRows;
	/**
	 * When true together with local commit, eval turns auto-commit off, commits explicitly after
	 * the operation and rolls back on BatchUpdateException.
	 */
	protected boolean batchUpdate = false;
	protected boolean emptyStrAsNil = false;

	/**
	 * Null means no errors recorded. The first reportConfigError call seeds it with the superclass
	 * errors, and init and eval throw using its first element.
	 */
	protected List configError = null;

	private static final boolean debugEnabled = false;

	/**
	 * Saved by setConfigParms so that init can reload the shared configuration; init depends on
	 * setConfigParms having run.
	 */
	protected RepoAgent repoAgent;

	static {
		// Registers the plugin and common message bundles once at class load, so the BW-JDBC and
		// BW-COMMON keys used by the exceptions can be resolved.
		MessageBundleManager
				.addResourceBundle(JDBCPluginConstants.JDBC_PLUGIN_MSG,
						JDBCPluginConstants.JDBC_PACKAGE);
		MessageBundleManager.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	/**
	 * Retrieve the JDBC shared config resource with matching name from repo
	 * agent
	 * 
	 * @param aRAgent
	 * @throws JDBCPluginException
	 */
	protected XiNode fetchJDBCConfig(XiNode aConfig, RepoAgent aRAgent)
			throws JDBCPluginException {
		// Stays null if the repository lookup fails, which leads to
		// JDBCConnectionNotFoundException below.
		XiNode config = null;

		// get JDBC configuration resource name from the activity's configuration
		sharedResource = XiChild.getString(aConfig, ExpandedName.makeName(
				getNS(), "jdbcSharedConfig"), null);

		// clean sharedResource name up
		if (sharedResource != null)
			sharedResource = sharedResource.trim();

		// A missing or blank resource name is reported with a quoted empty name, not with the
		// resource name.
		if (sharedResource == null || sharedResource.equals("")) {
			throw new JDBCConnectionNotFoundException("\"\"");
		}

		this.sharedConfigName = sharedResource;

		// get configuration from shared resource
		try {
			// The repository provider returns the shared resource as an XiNode once the factory
			// for that resource type is registered.
			ObjectProvider op = aRAgent.getObjectProvider();
			try {
				// Registration errors are ignored, so repeated calls across activities fall
				// through to the lookup below.
				op.registerFactory("sharedjdbcconnect", XiNode.class.getName(),
						new SharedResourceObjectFactory(), false);
			} catch (Exception e) {
				// ignore
			}
			// The resource name is turned into a repository URI, and the object is requested as an
			// XiNode.
			config = (XiNode) op
					.getObject(aRAgent.getRepoURI(this.sharedConfigName),
							XiNode.class, false);
		} catch (Exception e) {
			// Any lookup failure is treated the same as a missing resource.
			config = null;
		}

		// Both a missing resource and a resource with no "config" child raise
		// JDBCConnectionNotFoundException with the resource name.
		if (config != null) {
			// get JDBC configuration parms node from
			// shared resource element
			XiNode configParms = XiChild.getChild(config, ExpandedName
					.makeName("config"));

			if (configParms != null) {
				ObjectProvider op = aRAgent.getObjectProvider();
				// Global variable references in the config node are substituted using the project
				// id before the node is returned, so callers read resolved values.
				return GlobalVariablesUtils.resolveGlobalVariables(configParms,
						op, op.getProjectId(aRAgent.getVFileFactory()));
			} else {
				throw new JDBCConnectionNotFoundException(this.sharedConfigName);
			}
		} else {
			throw new JDBCConnectionNotFoundException(this.sharedConfigName);
		}
	}

	/**
	 * read jdbc configuration information from a jdbc node
	 * 
	 * @param aConfig
	 * @param aRAgent
	 * @throws JDBCPluginException
	 */
	protected void getJDBCConfigInfo(XiNode aConfig, RepoAgent aRAgent)
			throws JDBCPluginException {

		// Also sets sharedResource and sharedConfigName as a side effect.
		XiNode config = fetchJDBCConfig(aConfig, aRAgent);

		// read in the config info and store it in internal variables
		maxConn = XiChild.getInt(config, ExpandedName.makeName(getNS(),
				"maxConnections"), 10);
		loginTimeout = XiChild.getInt(config, ExpandedName.makeName(getNS(),
				"loginTimeout"), 0);
		// connection type defaults to the first connection type
		connectionType = XiChild.getString(config, ExpandedName.makeName(
				getNS(), "connectionType"), null);
		// A missing or blank connection type falls back to the first entry in
		// JDBCPluginConstants.connectionTypes.
		if (connectionType == null || connectionType.equals("")) {
			connectionType = JDBCPluginConstants.connectionTypes[0];
		}

		// The first type reads a URL, credentials and a driver class; the second reads JNDI
		// settings; any other type reads credentials and an XA data source class.
		if (connectionType.equals(JDBCPluginConstants.connectionTypes[0])) {
			location = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"location"), null);
			user = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"user"), null);
			password = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"password"), null);
			// The stored password is decrypted before use, so the field never keeps the stored
			// form.
			password = JDBCCommon.decryptPassword(password);
			jdbcDriver = XiChild.getString(config, ExpandedName.makeName(
					getNS(), "driver"), null);
			// The driver string is trimmed through JDBCCommon before being used with
			// Class.forName.
			jdbcDriver = JDBCCommon.trimDriverString(jdbcDriver);
		} else if (connectionType
				.equals(JDBCPluginConstants.connectionTypes[1])) {
			// Only a case-insensitive "true" selects the shared JNDI configuration; any other
			// value or absence reads the inline JNDI fields.
			String useSharedJndi = XiChild.getString(config, ExpandedName
					.makeName(getNS(), "UseSharedJndiConfig"), null);
			boolean useSharedJndiConfig = false;
			if (useSharedJndi != null && useSharedJndi.equalsIgnoreCase("true")) {
				useSharedJndiConfig = true;
			} else {
				useSharedJndiConfig = false;
			}

			// Resetting every JNDI field stops values from an earlier load from surviving when the
			// shared JNDI lookup fails.
			jndiConfigInfo = null;
			contextFactory = null;
			providerUrl = null;
			userName = null;
			userPassword = null;
			validateJndiSecurityContext = false;

			if (useSharedJndiConfig) {
				String jndiConfig = XiChild.getString(config, ExpandedName
						.makeName(getNS(), "JndiSharedConfiguration"), null);
				// Failures leave jndiConfigInfo null, so the JNDI fields stay null and
				// loadJDBCConfigInfo later returns false.
				try {
					jndiConfigInfo = JDBCUtil
							.getJNDIConfigurationFromSharedResource(aRAgent,
									jndiConfig);
				} catch (Exception e) {
					// ignored; jndiConfigInfo stays null
				}
				// Only the shared configuration supplies validateJndiSecurityContext; the inline
				// branch leaves it false.
				if (jndiConfigInfo != null) {
					contextFactory = jndiConfigInfo.getInitialContextFactory();
					providerUrl = jndiConfigInfo.getProviderUrl();
					userName = jndiConfigInfo.getSecurityPrincipal();
					userPassword = jndiConfigInfo.getSecurityCredentials();
					validateJndiSecurityContext = jndiConfigInfo
							.getValidateJndiSecurityContext();
				}
			} else {
				contextFactory = XiChild.getString(config, ExpandedName
						.makeName(getNS(), "ContextFactory"), null);
				providerUrl = XiChild.getString(config, ExpandedName.makeName(
						getNS(), "ProviderUrl"), null);
				userName = XiChild.getString(config, ExpandedName.makeName(
						getNS(), "UserName"), null);
				userPassword = XiChild.getString(config, ExpandedName.makeName(
						getNS(), "UserPassword"), null);
				// The inline JNDI password is decrypted the same way as the JDBC password.
				userPassword = JDBCCommon.decryptPassword(userPassword);
			}

			// The data source name is read for both JNDI branches.
			dataSource = XiChild.getString(config, ExpandedName.makeName(
					getNS(), "jndiDataSourceName"), null);
		} else {
			// Any type other than the first two is handled as an XA data source created from
			// dsClass.
			location = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"location"), null);
			user = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"user"), null);
			password = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"password"), null);
			password = JDBCCommon.decryptPassword(password);
			// Class name of the XADataSource that JDBCUtil.createXADataSource instantiates.
			dsClass = XiChild.getString(config, ExpandedName.makeName(getNS(),
					"xaDsClass"), null);
		}
	}

	/**
	 * retrieve and load a JDBC aplugin's shared resource configuration
	 * parameters
	 * 
	 * @param aConfig
	 * @param aRAgent
	 */
	protected boolean loadJDBCConfigInfo(XiNode aConfig, RepoAgent aRAgent)
			throws ActivityException {

		// Throws JDBCConnectionNotFoundException before any connection test if the shared resource
		// cannot be resolved.
		getJDBCConfigInfo(aConfig, aRAgent);

		// test a database connection to get some info back
		if (connectionType.equals(JDBCPluginConstants.connectionTypes[0])) {
			// Returns false only when all four driver settings are empty; with any one set, the
			// driver class must load.
			if ((location == null || location.equals(""))
					&& (user == null || user.equals(""))
					&& (password == null || password.equals(""))
					&& (jdbcDriver == null || jdbcDriver.equals(""))) {
				return false;
			}
			try {
				// Loading the class lets a JDBC driver register itself with DriverManager; failure
				// becomes JDBCDriverLoadingException naming the class.
				Class.forName(jdbcDriver);
			} catch (Exception e) {
				throw new JDBCDriverLoadingException(jdbcDriver);
			}
		} else if (connectionType
				.equals(JDBCPluginConstants.connectionTypes[1])) {
			// Unlike the other branches, one empty setting out of the three is enough to return
			// false.
			if ((contextFactory == null || contextFactory.equals(""))
					|| (providerUrl == null || providerUrl.equals(""))
					|| (dataSource == null || dataSource.equals(""))) {
				return false;
			}
			Context context = null;
			try {
				// Security credentials are added only when a principal is present; a password
				// without a user name is not passed on.
				Hashtable<String, String> jndiEnv = new Hashtable<String, String>();
				jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
				jndiEnv.put(Context.PROVIDER_URL, providerUrl);
				if (userName != null && userName.length() > 0) {
					jndiEnv.put(Context.SECURITY_PRINCIPAL, userName);
					if (userPassword != null && userPassword.length() > 0) {
						jndiEnv.put(Context.SECURITY_CREDENTIALS, userPassword);
					}
				}
				context = new InitialContext(jndiEnv);
				Connection newConnection = null;
				XAConnection xaConnection = null;
				// The looked-up object may be a plain DataSource or an XADataSource; for the XA
				// case the physical connection comes from the XAConnection.
				Object genericDataSource = context.lookup(dataSource);
				if (genericDataSource != null) {
					if (genericDataSource instanceof DataSource) {
						newConnection = ((DataSource) genericDataSource)
								.getConnection();
					} else if (genericDataSource instanceof XADataSource) {
						xaConnection = ((XADataSource) genericDataSource)
								.getXAConnection();
						newConnection = xaConnection.getConnection();
					} else {
						// Objects of any other type, and a null lookup result, raise plugin
						// exceptions, which the catch below discards.
						throw new JDBCPluginException("BW-JDBC-100035",
								dataSource);
					}
				} else {
					throw new JDBCPluginException("BW-JDBC-100036", dataSource);
				}
				// The test connection exists only to fill jdbcDriver from metadata, which eval
				// later uses for driver-specific handling.
				DatabaseMetaData dmd = newConnection.getMetaData();
				try {
					this.jdbcDriver = dmd.getDriverName();
				} catch (Exception e) {
				}
				// An empty driver name falls back to the database product name.
				if (jdbcDriver.equals("")) {
					try {
						this.jdbcDriver = dmd.getDatabaseProductName();
					} catch (Exception e) {
					}
				}
				try {
					if (newConnection != null) {
						newConnection.close();
					}
					if (xaConnection != null) {
						xaConnection.close();
					}
				} catch (Exception e) {
				}
				// Called after the test connection has been closed.
				JDBCCommon.merantUnlock(newConnection, this.jdbcDriver);

			} catch (Exception e) {
				// connection test failures are ignored here
			} finally {
				// The JNDI context is closed on every path through the test.
				try {
					if (context != null) {
						context.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			// Returns false only when location, user, password and data source class are all
			// empty.
			if ((location == null || location.equals(""))
					&& (user == null || user.equals(""))
					&& (password == null || password.equals(""))
					&& (dsClass == null || dsClass.equals(""))) {
				return false;
			}
			try {
				// A throwaway XA connection is opened to read the driver name, then both the
				// connection and the XAConnection are closed.
				XADataSource jdbcDS = JDBCUtil.createXADataSource(dsClass,
						location, user, password);
				XAConnection xac = jdbcDS.getXAConnection();
				Connection newConnection = xac.getConnection();
				DatabaseMetaData dmd = newConnection.getMetaData();
				try {
					this.jdbcDriver = dmd.getDriverName();
				} catch (Exception e) {
				}
				if (this.jdbcDriver.equals("")) {
					try {
						dmd.getDatabaseProductName();
					} catch (Exception e) {
					}
				}
				try {
					// close the test connection
					if (newConnection != null) {
						newConnection.close();
					}
					xac.close();
				} catch (Exception e) {
				}
			} catch (java.lang.Exception e) {
				// connection test failures are ignored here
			}
		}
		// Reached when some configuration is present, whether or not the test connection
		// succeeded.
		return true;
	}

	/**
	 * setConfigParms() interface for the jdbc plugin activities loads and
	 * validates the activity's configuration parameters
	 * 
	 * @param adata
	 */
	@Override
	public void setConfigParms(XiNode adata, RepoAgent aRAgent)
			throws ActivityException {
		// The superclass processes the configuration first; subclasses that set
		// overrideSetConfigParmsMethod skip the checks below.
		super.setConfigParms(adata, aRAgent);

		if (overrideSetConfigParmsMethod) {
			return;
		}

		// keep the repo agent for init()
		this.repoAgent = aRAgent;
		// Clearing the list discards errors from an earlier configuration before new checks run.
		configError = null;

		// Verify that the input parameter timeout is syntactically correct.
		// If not, generate a config error message.
		String timeoutVal = XiChild.getString(adata,
				JDBCPluginConstants.PARAM_TIMEOUT_EXP_NAME, "");
		try {
			if (Integer.parseInt(timeoutVal) < 0) {
				reportConfigError("Timeout(sec)",
						"integer greater than or equal to '0'",
						"BW-COMMON-100005");
			}
		} catch (Exception e) {
			reportConfigError("Timeout(sec)",
					"integer greater than or equal to '0'",
					"BW-COMMON-100005");
		}

		// Only query, call and general activities accept a maximum row count, so only they
		// validate it.
		if (((this instanceof JDBCQueryActivity) || (this instanceof JDBCCallActivity))
				|| (this instanceof JDBCGeneralActivity)) {
			// Verify that the input parameter max rows is syntactically
			// correct. If not, generate a config error message.
			String maxRowsVal = XiChild.getString(adata,
					JDBCPluginConstants.PARAM_MAXROWS_EXP_NAME, "");
			try {
				if (Integer.parseInt(maxRowsVal) < 0) {
					reportConfigError("Maximum Rows",
							"integer greater than or equal to '0'",
							"BW-COMMON-100005");
				}
			} catch (Exception e) {
				reportConfigError("Maximum Rows",
						"integer greater than or equal to '0'",
						"BW-COMMON-100005");
			}
		}
		// The shared resource is resolved here only to report a missing or broken resource as a
		// configuration error; the result is not kept.
		try {
			fetchJDBCConfig(adata, aRAgent);
		} catch (JDBCPluginException e) {
			// Plugin exceptions become BW-COMMON-100043 errors with their localized message; other
			// exceptions use BW-JDBC-100017 with their text.
			reportConfigError(e);

		} catch (Exception e) {
			reportConfigError(e.toString(), "BW-JDBC-100017");
		}
	}

	/**
	 * Init all JDBC generic activities
	 * 
	 * @param aCtx
	 * @throws ActivityException
	 */
	@Override
	public void init(ActivityContext aCtx) throws ActivityException {
		// The lock flags are read before the override check, so subclasses with their own init
		// still get them.
		super.init(aCtx);
		
		lockConnectionWithXATransaction = PluginProperties.getBoolean(
				"bw.plugin.transaction.xa.lock.connection", false);

		lockConnectionWithJTATransaction = PluginProperties.getBoolean(
				"bw.plugin.transaction.jta.lock.connection", false);

		if (overrideInitMethod) {
			return;
		}

		// context is the activity context that eval and the tracing calls use later.
		context = aCtx;
		useCancelForTimeout = PluginProperties.getBoolean(
				JDBC_TIMEOUT_PROPERTY, false);

		// Any recorded configuration error stops initialization with the first error in the list,
		// which may come from the superclass.
		if (configError != null) {
			throw new JDBCPluginException("BW-JDBC-100021",
					(ConfigError) configError.get(0));
		}

		// Reloads the shared configuration and may open a test connection; JNDI and XA test
		// failures are absorbed inside it.
		loadJDBCConfigInfo(configParms, repoAgent);
		try {
			if (context.isTracing())
				context.trace("Inside init");

			// One pool per shared resource name; the arguments differ by connection type, using
			// driver settings, JNDI settings or the XA data source class.
			if (connectionType.equals(JDBCPluginConstants.connectionTypes[0])) {
				JDBCPoolManager.createConnectionPool(sharedConfigName, maxConn,
						jdbcDriver, location, user, password,
						1, loginTimeout);
			} else if (connectionType
					.equals(JDBCPluginConstants.connectionTypes[1])) {
				JDBCPoolManager.createConnectionPool(sharedConfigName, maxConn,
						contextFactory, providerUrl, dataSource, userName,
						userPassword);
			} else {
				JDBCPoolManager.createConnectionPool(sharedConfigName, maxConn,
						dsClass, location, user, password,
						2, 0);
			}

			// The activity-level commit flag defaults to false here, which overrides the field's
			// initial true.
			commit = XiChild.getBoolean(configParms, ExpandedName.makeName(
					getNS(), "commit"), false);

			boolean milliseconds = false;
			// An unreadable milliseconds flag is treated as false.
			try {
				milliseconds = XiChild.getBoolean(configParms, ExpandedName
						.makeName(getNS(), "milliseconds"), false);
			} catch (Exception e) {
			}

			// The configured timeout is read with a default of 10 before the unit rule below.
			timeout = XiChild.getInt(configParms,
				JDBCPluginConstants.PARAM_TIMEOUT_EXP_NAME, 10);

			// timeout is in seconds unless the milliseconds flag is set
			// and the value is at least 1000.
			if (!milliseconds || timeout < 1000) {
				// Example: 30 with milliseconds off gives 30000 ms; 5000 with milliseconds on
				// stays 5000 ms; 500 with milliseconds on becomes 500000 ms because it is below
				// 1000.
				timeout *= 1000;
			}

			// These defaults apply when the activity config omits the settings: 100 rows, with
			// empty-string-as-nil and batch update off.
			maxRows = XiChild.getInt(configParms, ExpandedName.makeName(
					getNS(), "maxRows"), 100);
			emptyStrAsNil = XiChild.getBoolean(
					configParms,
					ExpandedName.makeName(getNS(),
							"emptyStrAsNil"), false);
			batchUpdate = XiChild.getBoolean(configParms, ExpandedName
					.makeName(getNS(), "batchUpdate"), false);
		} catch (Exception e) {
			// Any failure while creating the pool or reading the settings is wrapped as
			// BW-JDBC-100013.
			throw new JDBCPluginException("BW-JDBC-100013", e.toString());
		}
	}

	/**
	 * Hook for subclasses to verify input data; does nothing by default.
	 * 
	 * @param apdata
	 * @throws Exception
	 */
	public void verifyInputData(XiNode apdata) throws Exception {
	}

	/**
	 * performDatabaseOperation()
	 * 
	 * @param ctx
	 * @param jdbc
	 * @param pdata
	 * @return
	 * @throws Exception
	 */
	protected abstract XiNode performDatabaseOperation(ActivityContext ctx,
			JDBCConnectionEntry jdbc, XiNode pdata, ProcessContext pctx,
			JDBCInputParms aParms) throws Exception;

	/**
	 * eval() interface for all of the generic JBDC plugin activities
	 * 
	 * @param aContext
	 * @param pdata
	 * @return
	 * @throws ActivityException
	 */
	public XiNode eval(ProcessContext aContext, XiNode pdata)
			throws ActivityException {

        // Retry and missing-connection warnings go through this trace role.
        final Trace warnRole = Trace.lookupTraceObject("warnRole");
		// Registers a JDBCProcessResource under the invocation name plus the LOB suffix for each
		// eval call.
		aContext.addToHeldResource(aContext.getInvocationName()
				+ JDBCProcessResource.JDBC_LOB_FREE, new JDBCProcessResource());
		// Starts from the activity setting and is switched to true below when no transaction
		// exists for this resource.
		boolean localCommit = this.commit;

		if (context.isTracing()) {
			context.trace("Inside eval");
		}

		// The same configuration-error check as init, so a failed configuration fails each call.
		if (configError != null) {
			throw new JDBCPluginException("BW-JDBC-100021",
					(ConfigError) configError.get(0));
		}

		XiNode ret = null;
		JDBCConnectionEntry entry = null;
		String txnName = "";
		// Set when this call registers the JDBCTransactionResource for the transaction; it widens
		// which failures are checked for bad connections.
		boolean localConnection = false;
		BWTransaction tparent = null;

		// When tracing is on, the pool's current connections are dumped before acquisition.
		if (context.isTracing()) {
			JDBCPool jdbcPool = JDBCPoolManager
					.getConnectionPool(sharedConfigName);
			if (jdbcPool != null) {
				String lineSep = System.getProperty("line.separator");
				StringBuffer sbuf = new StringBuffer();
				sbuf.append("Connections {");
				sbuf.append(lineSep);
				jdbcPool.traceConnections(sbuf);
				sbuf.append("}");
				sbuf.append(lineSep);
				context.trace(sbuf.toString());
			}
		}

		// With commit off, the call joins a process transaction if one exists for this shared
		// resource; otherwise it commits locally.
		if (!localCommit) {
			Object parent = aContext.getTransactionId(sharedResource);
			if (parent == null) {
				localCommit = true;
			} else {
				// get parent BW transactional context
				txnName = aContext.getTransactionId("BWTransaction");
				// Added to check Duplication Resource
				Object tm = TransactionUtils.getTransactionManger("AMXTM");
				// With the AMXTM manager present and a GroupIndex set, the index is appended to
				// the name and incremented. Example: name "T" with index 2 gives "T2", and 3 is
				// checked back in.
				if (null != tm) {
					Integer checkedObject = (Integer) aContext
							.getCheckedObject("GroupIndex");
					if (null != checkedObject) {
						txnName += checkedObject.toString();
						aContext.checkinObject(Integer.valueOf(checkedObject
								.intValue() + 1), "GroupIndex");
					}
				}
				if (txnName != null) {
					tparent = (BWTransaction) aContext
							.getTransactionResource(txnName);
					if (tparent != null) {
						// The parent transaction type must match the connection type: 0 needs the
						// first type, 2 the second, 1 or 3 the third. Any other type value passes
						// unchecked.
						int ttype = tparent.getTransactionType();

						if (ttype == 0) {
							if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[0])) {
							} else {
								throw new JDBCPluginException("BW-JDBC-100038");
							}
						} else if (ttype == 2) {
							if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[1])) {
							} else {
								throw new JDBCPluginException("BW-JDBC-100038");
							}
						} else if (ttype == 1
								|| ttype == 3) {
							if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[2])) {
							} else {
								throw new JDBCPluginException("BW-JDBC-100038");
							}
						}
					} else if (connectionType
							.equals(JDBCPluginConstants.connectionTypes[0])) {
						txnName = aContext.getTransactionId(sharedResource);
					} else {
						throw new JDBCPluginException("BW-JDBC-100038");
					}
				}
			}
		}

		// Convert parms coming in, to base types, setting defaults
		// as needed.
		JDBCInputParms parms = processInputParms(pdata);

		// Default attempt budget when the timeout is zero; zero also turns off the attempt limit.
		int maxTry = 20;
		boolean logTimeout = false;
		// now do the query
		if (parms.timeoutMillis > 0) {
			// Each retry waits about 500 ms, so the budget spans the timeout. Example: 10000 ms
			// gives 20 attempts, then 25 after the increment below.
			maxTry = (parms.timeoutMillis / 500);
		} else if (parms.timeoutMillis == 0) {
			logTimeout = true;
		} else {
			// A negative timeout is rejected, reported in seconds. Example: -3000 ms reports "-3".
			throw new JDBCPluginException("BW-JDBC-100040", String
					.valueOf(parms.timeoutMillis / 1000));
		}
		maxTry += 5; // bump it up a little
		long startTime = System.currentTimeMillis();

		boolean viableConnection = false;
		// loops until a result is returned or an exception is thrown
		for (int i = 0;; i++) {
			// Exceeding the attempt budget raises BW-JDBC-100016; this check is skipped when the
			// timeout is zero.
			if (!logTimeout && i >= maxTry) {
				throw new JDBCPluginException("BW-JDBC-100016");
			}

			// Elapsed wall-clock time is checked separately from the attempt count and raises
			// JDBCTimedOutException.
			if (parms.timeoutMillis > 0
					&& System.currentTimeMillis() > startTime
							+ parms.timeoutMillis) {
				throw new JDBCTimedOutException();
			}

			// A new local lock is used on each pass, so no other thread notifies it and the wait
			// works as a 500 ms pause between attempts.
			Object ieLock = new Object();
			if (i > 0) {
				try {
					synchronized (ieLock) {
						ieLock.wait(500);
					}
				} catch (Exception ex) {
				}
				// The warning fires on attempts 1, 11, 21 and so on, not on each retry.
				if (i % 10 == 1) {
					warnRole.trace(TraceMessageBW.build(
							"BW-JDBC-100043", aContext.toString(), Integer.valueOf(i)));
				}
			}

			try {
				try {
					// Transactional calls get connections keyed by the transaction name, so calls
					// in the same transaction look up by the same key.
					if (!localCommit) {
						if (context.isTracing()) {
							context
									.trace("Getting connection from the connection pool...");
						}
						if (connectionType
								.equals(JDBCPluginConstants.connectionTypes[0])) {
							entry = JDBCPoolManager.getConnectionEntry(txnName,
									sharedConfigName, user, password);
						} else if (connectionType
								.equals(JDBCPluginConstants.connectionTypes[1])) {
							entry = JDBCPoolManager.getConnectionEntry(txnName,
									sharedConfigName);

							// For JNDI and XA types, the connection's XA resource is enlisted in
							// the parent transaction before any SQL runs.
							if (entry != null && tparent != null) {
								JDBCXAResourceWrapper cur = (JDBCXAResourceWrapper) entry
										.getXAResource();
								if (cur != null) {
									tparent.enlistResource(cur);
								}
							}
						} else {
							entry = JDBCPoolManager.getConnectionEntry(txnName,
									sharedConfigName, user, password);

							if (entry != null && tparent != null) {
								JDBCXAResourceWrapper xaRes = (JDBCXAResourceWrapper) entry
										.getXAResource();
								if (xaRes != null) {
									tparent.enlistResource(xaRes);
								}
							}
						}
						if (entry != null) {
							if (context.isTracing()) {
								context.trace("Connection received");
							}
							if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[0])) {
								JDBCCommon.merantUnlock(entry.getConnection(),
										jdbcDriver);
							} else if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[1])) {
								// With the lock property set, the entry is tied to the parent
								// transaction for its lifetime instead of being released in the
								// finally block.
								if (lockConnectionWithJTATransaction)
									tparent.addJDBCConnectionEntry(entry);
							} else if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[2])) {
								JDBCCommon.merantUnlock(entry.getConnection(),
										dsClass);
								if (lockConnectionWithXATransaction)
									tparent.addJDBCConnectionEntry(entry);
							}

							// Only the first call in a transaction registers a
							// JDBCTransactionResource, which commits or rolls back and releases
							// the entry when the engine ends the transaction.
							if (aContext.getTransactionResource(txnName) == null) {
								aContext
										.addTransactionResource(txnName,
												new JDBCTransactionResource(entry));
								localConnection = true;
							}
							// Marks that a transactional connection was obtained; later failure
							// handling and retry decisions depend on it.
							viableConnection = true;
						} else {
							// A null entry is not an error; it is logged, and the next attempt
							// waits and retries.
							warnRole.trace(TraceMessageBW.build(
									"BW-JDBC-100041"));
						}
					} else {

						if (context.isTracing()) {
							context
									.trace("Getting connection from the connection pool...");
						}
						// Owner label for the local-commit connection, built from the activity
						// name, process id and process name.
						String connOwner = getName() + " for "
								+ new Long(aContext.getId()) + aContext.getName();
						if (connectionType
								.equals(JDBCPluginConstants.connectionTypes[0])) {
							entry = JDBCPoolManager.getConnectionEntry(connOwner,
									sharedConfigName, this.user, this.password);
							if (entry != null) {
								JDBCCommon.merantUnlock(entry.getConnection(),
										jdbcDriver);
							}
						} else if (connectionType
								.equals(JDBCPluginConstants.connectionTypes[1])) {
							entry = JDBCPoolManager.getConnectionEntry(connOwner,
									sharedConfigName);
						} else {
							entry = JDBCPoolManager.getConnectionEntry(connOwner,
									sharedConfigName, this.user, this.password);
							if (entry != null) {
								JDBCCommon.merantUnlock(entry.getConnection(),
										dsClass);
							}
						}
						if (entry != null) {
								if (context.isTracing()) {
									context.trace("Connection received");
								}
						} else {
								warnRole.trace(TraceMessageBW.build(
										"BW-JDBC-100041"));
						}
					}
				} catch (SQLException sqle) {
					// Errors while getting a connection are classified by SQL state and vendor
					// code before being rethrown.
					String state = sqle.getSQLState();
					int errCode = sqle.getErrorCode();
					if (state != null) {
						if (state.toUpperCase().equals("HYT00")) {
							throw new LoginTimedOutException();
						}
						// State 08001, or state 66000 with code 12541, becomes
						// LoginTimedOutException; any other non-null state becomes
						// JDBCSQLException.
						if (!state.equals("08001")
								&& (!state.equals("66000") || errCode != 12541)) {
							throw new JDBCSQLException(sqle, state, sqle.toString());
						}
						throw new LoginTimedOutException();
					}
					// With no SQL state, only vendor code 17002 counts as a login timeout.
					if (errCode == 17002) {
						throw new LoginTimedOutException();
					}
					throw new JDBCSQLException(sqle, "", sqle.toString());
				}
				if (entry != null) {
					if (context.isTracing()) {
						context.trace("Connection established!");
					}

					if (context.isTracing()) {
						context.trace("executing " + getName()
								+ " for connection " + entry + " with timeout "
								+ (parms.timeoutMillis / 1000), aContext);
					}
					// Locking the entry keeps two threads sharing a transactional connection from
					// using it at once.
					synchronized (entry) {
						if (entry.getConnection().isClosed()) {
							if (context.isTracing()) {
								context
										.trace("Connection already closed, trying again");
							}
							// continue still runs the finally block, which releases the closed
							// entry before the next attempt.
							continue;
						}
						/*
						 * Sybase drivers may hand back a connection with
						 * autoCommit false and an open transaction when chained
						 * stored procedures are used. If commit is requested in
						 * that case, autoCommit is left alone and commit() is
						 * called after the SQL executes.
						 */
						boolean needToCommitSybaseIfCommitTrue = false;
						// Sybase handling applies only when the driver string equals this class
						// name exactly.
						boolean isSybase = (jdbcDriver != null && jdbcDriver
								.equals("com.sybase.jdbc2.jdbc.SybDriver"));
						try {
							// Auto-commit is adjusted only when it differs from the wanted mode.
							// For a Sybase connection that needs commit but has auto-commit off,
							// it is left off and commit is called after the operation.
							if (localCommit != entry.getConnection()
									.getAutoCommit()) {
								if (localCommit
										&& !entry.getConnection()
												.getAutoCommit() && isSybase) {
									needToCommitSybaseIfCommitTrue = true;
								} else {
									entry.getConnection().setAutoCommit(
											localCommit);
								}
							}

							if (connectionType
									.equals(JDBCPluginConstants.connectionTypes[1])) {
								// Only the JNDI type with validation enabled refreshes the
								// thread's JNDI security context before the operation.
								if (validateJndiSecurityContext) {
									setJndiSecurityContext(context);
								}
							}

							// Batch updates under local commit run in one explicit transaction
							// that is committed after the operation.
							if (localCommit && batchUpdate) {
								entry.getConnection().setAutoCommit(false);
							}

							// For the get-connection activity the entry is cleared before
							// returning, so the finally block does not release the connection
							// handed to the accessor.
							if (this instanceof JDBCGetConnectionActivity) {
								ret = prepareJavaConnectionAccessor(
										aContext, entry, txnName);
								entry = null;
								return ret;
							} else {
                                // For driver strings containing "RAC" or "rac", each pending
                                // connection warning is logged before the operation.
                                if(jdbcDriver != null && (jdbcDriver.contains("RAC") || jdbcDriver.contains("rac"))){
                                    SQLWarning warning = entry.getConnection().getWarnings();
                                    while(warning != null){
                                       Trace.lookupTraceObject("warnRole").trace("SQLSTATE"+warning.getSQLState(), "warnRole", "BW-Plugin", warning.getMessage());
                                       warning = warning.getNextWarning();
                                    }
                                }

								// The subclass performs the actual SQL and builds the output node
								// with the prepared connection and parsed input values.
								ret = performDatabaseOperation(context,
										entry, pdata, aContext, parms);
								if (needToCommitSybaseIfCommitTrue) {
									entry.getConnection().commit();
								}
								if (localCommit && batchUpdate) {
									entry.getConnection().commit();
								}

								// A null result does not return; after the auto-commit repair,
								// control goes on to delist and release, and the loop makes
								// another attempt.
								if (ret == null) {
									// Handles the case where the connection ended with auto-commit
									// off despite local commit: any open work is committed and
									// auto-commit restored, and failures are ignored.
									if (localCommit && localCommit != entry
											.getConnection().getAutoCommit()) {
										try {
											if (context.isTracing()) {
												context
														.trace("if it is autoCommit and chained stored proc is used with sybase, transaction isn't 'auto commited' "
																+ "and autoCommit gets flipped to false "
																+ "(sybase bugs!). => so make things right.");
											}
											entry.getConnection().commit();
											entry.getConnection()
													.setAutoCommit(
															localCommit);
										} catch (Exception ex) {
										}
									}
								} else {
									// A non-null result delists the XA resource with the success
									// flag before returning.
									if (tparent != null && entry != null) {
										JDBCXAResourceWrapper xaRes = (JDBCXAResourceWrapper) entry
												.getXAResource();
										if (xaRes != null) {
											// Oracle driver strings get the suspend flag while the
											// held resource for this invocation is a
											// ResultSetInfo, so the branch still holds it.
											if (jdbcDriver != null
													&& jdbcDriver.toUpperCase().contains("ORACLE")) {
												ProcessResource heldResource = (ProcessResource) aContext
														.getHeldResource(aContext.getInvocationName());
												if (heldResource != null
														&& heldResource instanceof ResultSetInfo) {
													// suspend (TMSUSPEND) while a result set is still held
													tparent.delistResource(xaRes, 33554432);
												} else {
													tparent.delistResource(xaRes,
															BWXAResource
																	.getDelistResourceSuccessFlag());
												}
											} else {
												tparent.delistResource(xaRes,
														BWXAResource
																.getDelistResourceSuccessFlag());
											}
										}
									}
									return ret;
								}
							}

						} catch (Exception ex) {
							if (context.isTracing()) {
								context.trace("Exception ! " + ex.toString());
							}

							boolean badConn = false;
							// The bad-connection check runs when no connection was usable yet, for
							// the JNDI type, or when this call owns the transaction resource.
							if (!viableConnection
									|| connectionType
											.equals(JDBCPluginConstants.connectionTypes[1])
									|| localConnection) {
                                try {
                                    badConn = JDBCPoolManager.isBadConnection(
                                            ex, entry);
                                } catch (Exception e) {
                                }

								// A bad entry is removed from the pool and cleared, so the finally
								// block does not release it again.
								if (badConn && entry != null) {
									if (context.isTracing()) {
										context
												.trace("Bad connection! Removing from pool to try again");
									}
									JDBCPoolManager
											.removeConnectionEntry(entry);

									// With this property on and the connection still open, the
									// removed entry is kept as a held resource under the
									// transaction id plus "closeatend".
									if (PluginProperties
											.getBoolean("bw.plugin.jdbc.clearBadConnectionForTransactions",
													false)
											&& !entry.getConnection()
													.isClosed()) {
										aContext
												.addToHeldResource(
														aContext
																.getTransactionId("BWTransaction")
																+ "closeatend",
														entry);
									}
									entry = null;
								}

								// The disable-retry property sets the budget to zero after a
								// usable transactional connection, so the check below cannot
								// continue.
								if (PluginProperties
										.getBoolean("bw.plugin.jdbc.disableRetryInTransaction",
												false)
										&& viableConnection) {
									maxTry = 0;
								}

								// Retries only for a bad connection within the attempt budget.
								// Example: with maxTry 25 and i equal to 3, a bad connection loops
								// again.
								if ((!PluginProperties
										.getBoolean("bw.plugin.jdbc.disableRetryInTransaction",
												false) || !viableConnection)
										&& badConn && i < maxTry) {
									continue;
								}
							}

							// For XA and JNDI connections that were in use, the lock flags mark
							// the transaction to drop its held entries; otherwise a bad connection
							// is removed from the pool.
							if ((connectionType
									.equals(JDBCPluginConstants.connectionTypes[2])
									|| connectionType
											.equals(JDBCPluginConstants.connectionTypes[1]))
									&& viableConnection) {
								if (lockConnectionWithXATransaction
										|| lockConnectionWithJTATransaction) {
									tparent
											.setRemoveJDBCConnectionEntries();
								} else {
									try {
										badConn = JDBCPoolManager
												.isBadConnection(ex,
														entry);
									} catch (Exception e) {
									}

									if (badConn && entry != null) {
										if (context.isTracing()) {
											context
													.trace("Bad connection! Removing from pool");
										}
										JDBCPoolManager
												.removeConnectionEntry(entry);
										entry = null;
									}
								}
							}

							if (ex instanceof SQLException) {
								// A failed batch under local commit rolls back the explicit batch
								// transaction before the error is reported.
								if (ex instanceof BatchUpdateException
										&& localCommit && batchUpdate) {
									entry.getConnection().rollback();
								}
								String state = ((SQLException) ex)
										.getSQLState();
								int errCode = ((SQLException) ex)
										.getErrorCode();

								// State HYT00, or state 72000 with one of the listed vendor codes,
								// becomes JDBCTimedOutException; other SQL errors keep their state
								// in JDBCSQLException.
								if (state != null
										&& (state.toUpperCase().equals(
												"HYT00")
												|| (state
														.toUpperCase()
														.equals(
																"72000") && (errCode == 1013
														|| errCode == 31901
														|| errCode == 16042
														|| errCode == 16043
														|| errCode == 16037)))) {

									throw new JDBCTimedOutException();
								}
								throw new JDBCSQLException(ex, state,
										ex.toString());
							}
							// Non-SQL failures are wrapped with an empty SQL state.
							throw new JDBCSQLException(ex, "",
									ex.toString());
						}
					}

					// Reached after a null operation result: the XA resource is delisted with the
					// success flag before the next attempt.
					if (tparent != null && entry != null) {
						JDBCXAResourceWrapper xaRes = (JDBCXAResourceWrapper) entry
								.getXAResource();
						if (xaRes != null)
							tparent.delistResource(xaRes,
									BWXAResource
											.getDelistResourceSuccessFlag());
					}
				} else {
					// No entry after a successful acquisition step; the warning is logged and the
					// loop retries.
					warnRole.trace(TraceMessageBW.build("BW-JDBC-100042"));
				}
            } catch (XATransactionManagerException ex) {
				// With XA locking, the transaction is marked to drop its held entries instead of
				// checking the connection here.
				if (lockConnectionWithXATransaction) {
					tparent.setRemoveJDBCConnectionEntries();
				} else {
					boolean badConn = false;
					try {
						badConn = JDBCPoolManager.isBadConnection(ex, entry);
					} catch (Exception e) {
					}

					// Failure to remove the bad entry is reported instead of the original
					// transaction-manager error.
					if (badConn) {
						if (context.isTracing()) {
							context.trace("Bad connection! Removing from pool");
						}
						try {
							JDBCPoolManager.removeConnectionEntry(entry);
							entry = null;
						} catch (Exception ex1) {
							throw new JDBCPluginException(ex1, "BW-JDBC-100015",
									ex1.toString());
						}
					}
				}
				// Every transaction-manager failure ends the call as BW-JDBC-100015.
				throw new JDBCPluginException(ex, "BW-JDBC-100015", ex
						.toString());
			} catch (JDBCPluginException ex) {

				// Plugin exceptions delist the XA resource with the fail flag and are rethrown
				// unchanged, keeping their specific error type.
				if (tparent != null && entry != null) {
					JDBCXAResourceWrapper xaRes = (JDBCXAResourceWrapper) entry
							.getXAResource();
					if (xaRes != null)
						tparent.delistResource(xaRes,
								BWXAResource.getDelistResourceFailFlag());
				}
				throw ex;
			} catch (Exception ex) {

				// Any other failure also delists with the fail flag, and is wrapped as
				// BW-JDBC-100015.
				if (tparent != null && entry != null) {
					JDBCXAResourceWrapper xaRes = (JDBCXAResourceWrapper) entry
							.getXAResource();
					if (xaRes != null)
						tparent.delistResource(xaRes,
								BWXAResource.getDelistResourceFailFlag());
				}
				throw new JDBCPluginException(ex, "BW-JDBC-100015", ex
						.toString());
			} finally {
				/*
				 * if connection entry exists then release it (unless caught
				 * an exception indicating that a connection is bad, then
				 * remove it from the connection pool).
				 */
				if (localCommit && entry != null) {
					// Local-commit entries are released on each exit from an attempt. A
					// transactional driver-based entry is left for JDBCTransactionResource to
					// release.
					try {
						JDBCPoolManager.releaseConnectionEntry(entry);
					} catch (Exception e) {
					}
				} else if (connectionType
						.equals(JDBCPluginConstants.connectionTypes[1])) {
					// JNDI and XA entries are released unless the matching lock property ties them
					// to the transaction.
					if (!lockConnectionWithJTATransaction && entry != null) {
						try {
							JDBCPoolManager.releaseConnectionEntry(entry);
						} catch (Exception e) {
						}
					}
				} else if (connectionType
						.equals(JDBCPluginConstants.connectionTypes[2])) {
					if (!lockConnectionWithXATransaction && entry != null) {
						try {
							JDBCPoolManager.releaseConnectionEntry(entry);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * destroy() - no need for this here, unless the activity has to be cleaned
	 * up
	 * 
	 * @throws Exception
	 */
	public void destroy() throws Exception {

	}

	/**
	 * Default returns null; eval returns this value for the get-connection activity.
	 */
	@SuppressWarnings("unused")
	protected XiNode prepareJavaConnectionAccessor(ProcessContext pcontext,
			JDBCConnectionEntry connAccessor, String txnName) {
		return null;
	}

	protected JDBCInputParms processInputParms(XiNode pdata)
			throws ActivityException {

		// Fields not set below keep their defaults: subsetSize 0, timeZone null, maxRows 0.
		JDBCInputParms jdbc = new JDBCInputParms();
		// Subclasses can clear processEvalMethodInput so that only the configured timeout is used.
		if (pdata != null && processEvalMethodInput) {
			// Parameters are read from the first child of the input node.
			XiNode p = XiChild.getFirstChild(pdata);
			jdbc.timeZone = XiChild.getString(p,
					JDBCPluginConstants.PARAM_SERVER_TIME_ZONE_EXP_NAME);
			// The zone must exactly match one of the Java TimeZone IDs, case included, or
			// InvalidTimeZoneException is thrown.
			if (jdbc.timeZone != null) {
				boolean exists = false;
				String[] tzs = TimeZone.getAvailableIDs();
				for (int i = 0; i < tzs.length; i++) {
					if (tzs[i].equals(jdbc.timeZone)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					throw new InvalidTimeZoneException(jdbc.timeZone);
				}
			}
			if (XiChild.getChild(p, JDBCPluginConstants.PARAM_TIMEOUT_EXP_NAME) != null) {
				// An input timeout is always in seconds. Example: 15 becomes 15000 ms, while the
				// init value is already in milliseconds.
				jdbc.timeoutMillis = XiChild.getInt(p,
						JDBCPluginConstants.PARAM_TIMEOUT_EXP_NAME, 10);
				jdbc.timeoutMillis *= 1000;
			} else {
				jdbc.timeoutMillis = this.timeout;
			}

			jdbc.subsetSize = XiChild.getInt(p,
					JDBCPluginConstants.PARAM_SUBSET_SIZE_EXP_NAME, 0);
			// An input maxRows overrides the activity default, and negative values are clamped to
			// 0.
			if (XiChild.getChild(p, JDBCPluginConstants.PARAM_MAXROWS_EXP_NAME) != null) {
				jdbc.maxRows = XiChild.getInt(p,
						JDBCPluginConstants.PARAM_MAXROWS_EXP_NAME, 100);
			} else {
				jdbc.maxRows = this.maxRows;
			}
			if (jdbc.maxRows < 0) {
				jdbc.maxRows = 0;
			}
		} else {
			// Without input processing only the configured timeout is carried; maxRows stays 0.
			jdbc.timeoutMillis = this.timeout;
		}

		return jdbc;
	}

	/**
	 * set jndi security context
	 * 
	 * @param aContext
	 * @throws Exception
	 */
	protected void setJndiSecurityContext(ActivityContext aContext)
			throws Exception {

		// The JNDI context is cached per engine thread under the "SecurityContext" key.
		EngineContext aEngineContext = aContext.getEngineContext();
		JNDIContextThreadResource ctxData = null;

		try {
			ctxData = (JNDIContextThreadResource) aEngineContext
					.getThreadLocalVariable("SecurityContext");
		} catch (Exception ex) {
			throw new Exception(
					"EngineContext.getThreadLocalVariable() raised exception. Exception: "
							+ ex.toString());
		}

		// The first use on a thread builds a context from this activity's JNDI environment and
		// stores it.
		if (ctxData == null) {
			try {
				ctxData = new JNDIContextThreadResource(jndiConfigInfo
						.getJNDIEnvironment(), jndiConfigInfo.getContextKey());
			} catch (Exception ex) {
				throw new Exception(
						"new JNDIContextThreadResource() raised exception. Exception: "
								+ ex.toString());
			}
			try {
				aEngineContext.setThreadLocalVariable(ctxData,
						"SecurityContext");
			} catch (Exception ex) {
				throw new Exception(
						"EngineContext.setThreadLocalVariable() raised exception. Exception: "
								+ ex.toString());
			}

			return;
		}

		// A cached context with the same key is reused as is.
		if (ctxData.getContextKey().equals(jndiConfigInfo.getContextKey())) {
			return;
		}

		try {
			// A different key means another configuration used this thread last, so the cached
			// resource rebuilds its context for this one.
			ctxData.createContext(jndiConfigInfo.getJNDIEnvironment(),
					jndiConfigInfo.getContextKey());
		} catch (Exception ex) {
			throw new Exception(
					"JNDIContextThreadResource.createContext() raised exception. Exception: "
							+ ex.toString());
		}
	}

	/**
	 * Returns the superclass activity URI.
	 */
	protected String getActivityURI() {
		return getURI();
	}

	/**
	 * Prints the serialized node to standard output.
	 */
	protected void echoXiNode(XiNode aData) throws Exception {
		System.out.println(this.serializeToString(aData));
	}

	/**
	 * Collects the string values of the direct children whose name matches tagName. Returns an
	 * empty array when none match, and null on any exception.
	 */
	protected Object[] getStringNodeValues(XiNode parent, String tagName) {
		try {
			Iterator jdbcs = XiChild.getIterator(parent);
			Vector vals = new Vector();
			while (jdbcs.hasNext()) {
				XiNode element = (XiNode) jdbcs.next();
				if (tagName.equals(element.getName().castAsString())) {
					vals.add(element.getStringValue());
				}
			}
			return vals.toArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * All configuration lookups in this class use this namespace.
	 */
	protected String getNS() {
		return ProcessModelObjectFactory.getNamespaceURL();
	}

	/**
	 * A null node gives null instead of serialized text.
	 */
	protected String serializeToString(XiNode serializable) throws Exception {
		if (serializable == null)
			return null;
		StringWriter stringWriter = new StringWriter();
		XiSerializer.serialize(serializable, stringWriter);
		return stringWriter.toString();
	}

	/**
	 * Removes the matching direct children through the iterator; errors are ignored.
	 */
	protected void clearChildNodes(XiNode xinode, String tagName) {
		try {
			Iterator iterator = XiChild.getIterator(xinode);
			while (iterator.hasNext()) {
				XiNode element = (XiNode) iterator.next();
				if (tagName.equals(element.getName().castAsString())) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The six error schemas the plugin can report to the process context, in a fixed order.
	 */
	public SmElement[] getErrorClasses() {

		// override this so that the plugin can report errors to
		// the process context
		SmElement[] errCls = new SmElement[6];
		errCls[0] = JDBCPluginExceptionsLoader.getInstance()
				.getJDBCDriverLoadingException();
		errCls[1] = JDBCPluginExceptionsLoader.getInstance()
				.getJDBCConnectionNotFoundException();
		errCls[2] = JDBCPluginExceptionsLoader.getInstance()
				.getInvalidTimeZoneException();
		errCls[3] = JDBCPluginExceptionsLoader.getInstance()
				.getJDBCSQLException();
		errCls[4] = JDBCPluginExceptionsLoader.getInstance()
				.getJDBCTimedOutException();
		errCls[5] = JDBCPluginExceptionsLoader.getInstance()
				.getLoginTimedOutException();
		return errCls;
	}

	/**
	 * Without local errors this returns the superclass list; once any error has been reported, the
	 * local list already includes it.
	 */
	@Override
	public ConfigError[] getConfigErrors() {
		// make sure errors from the superclass have been added.
		if (configError == null)
			return ConfigErrorsHelperBW.toConfigErrorArray(ConfigErrorsHelperBW
					.initErrorList(super.getConfigErrors()));
		// add errors found in our setConfigParms() override
		return ConfigErrorsHelperBW.toConfigErrorArray(configError);
	}

	/**
	 * Each overload seeds the list with superclass errors on first use, so init's first-element
	 * check can report a superclass error.
	 */
	public void reportConfigError(String param, String reason, String msgKey) {
		// make sure errors from the superclass have been added.
		if (configError == null)
			configError = ConfigErrorsHelperBW.initErrorList(super
					.getConfigErrors());
		configError.add(ConfigErrorsHelperBW.createConfigError(msgKey, param,
				reason));
	}

	/**
	 * Exception-based errors use the BW-COMMON-100043 key with the exception's localized message.
	 */
	public void reportConfigError(Exception ex) {
		// make sure errors from the superclass have been added.
		if (configError == null)
			configError = ConfigErrorsHelperBW.initErrorList(super
					.getConfigErrors());
		configError.add(ConfigErrorsHelperBW
				.createConfigError("BW-COMMON-100043", ex.getLocalizedMessage()));
	}

	/**
	 * Reports a cause under the caller's message key.
	 */
	public void reportConfigError(String cause, String msgKey) {
		// make sure errors from the superclass have been added.
		if (configError == null)
			configError = ConfigErrorsHelperBW.initErrorList(super
					.getConfigErrors());
		configError.add(ConfigErrorsHelperBW.createConfigError(msgKey, cause));
	}

	/**
	 * build empty root element with error marking text.
	 */
	protected SmElement emptyRoot(String rootName, String marker) {
		// Builds an element with the given name carrying the error marker text.
		return UtilitySchema.createErrorMarkerElement(ExpandedName
				.makeName(rootName), marker);
	}

	/********************************************************************************
	 * 
	 * JDBCTransactionResource
	 * 
	 ********************************************************************************/

	class JDBCTransactionResource implements TransactionResource {

		/**
		 * The connection the engine commits or rolls back at transaction end.
		 */
		JDBCConnectionEntry connectionEntry;

		public JDBCTransactionResource(JDBCConnectionEntry conn) {
			connectionEntry = conn;
		}

		/**
		 * Commits the transaction connection, then removes the entry from the pool if the failure
		 * shows a bad connection, otherwise releases it.
		 */
		public void commit(ProcessContext aContext) throws ActivityException {
			Exception ex = null;
			try {
				connectionEntry.getConnection().commit();
			} catch (Exception e) {
				ex = e;
			} finally {
				try {
					// Pool cleanup runs whether or not the commit failed, and its own errors are
					// ignored.
					if (ex != null
							&& JDBCPoolManager.isBadConnection(ex,
									connectionEntry)) {
						JDBCPoolManager.removeConnectionEntry(connectionEntry);
					} else {
						JDBCPoolManager.releaseConnectionEntry(connectionEntry);
					}
				} catch (Exception ee) {
				}
				// The failure is reported only after the entry has been returned to or removed
				// from the pool.
				if (ex != null)
					throw new ActivityException(
							"Commit failed with exception \""
									+ ex.getLocalizedMessage()
									+ "\". Will rollback current transaction.");
			}
		}

		/**
		 * Same pattern as commit: roll back, then remove or release the entry, then report any
		 * failure.
		 */
		public void rollback(ProcessContext aContext) throws ActivityException {
			Exception ex = null;
			try {
				connectionEntry.getConnection().rollback();
			} catch (Exception e) {
				ex = e;
			} finally {
				try {
					if (ex != null
							&& JDBCPoolManager.isBadConnection(ex,
									connectionEntry)) {
						JDBCPoolManager.removeConnectionEntry(connectionEntry);
					} else {
						JDBCPoolManager.releaseConnectionEntry(connectionEntry);
					}
				} catch (Exception ee) {
				}
				if (ex != null)
					throw new ActivityException(
							"Rollback failed with exception \""
									+ ex.getLocalizedMessage());
			}
		}
	}

	/********************************************************************************
	 * 
	 * JDBCInputParms
	 * 
	 ********************************************************************************/
	public class JDBCInputParms {
		// Timeout in milliseconds.
		int timeoutMillis;
		/**
		 * Row subset size from the input, 0 when absent.
		 */
		int subsetSize = 0;
		/**
		 * Checked against TimeZone IDs in processInputParms.
		 */
		String timeZone = null; // Null if not set.
		/**
		 * Never negative after processInputParms.
		 */
		int maxRows = 0;
	}

	/********************************************************************************
	 * 
	 * JDBCTimeout
	 * 
	 ********************************************************************************/
	final class JDBCTimeout implements ReminderObserver {
		/**
		 * The statement to cancel when the reminder fires.
		 */
		Statement statement = null;
		Reminder reminder = null;
		ReminderQueue reminderQueue = null;
		String label = null;
		ActivityContext activityContext;

		JDBCTimeout(ActivityContext activityContext, Statement statement,
				int interval, String msg) {

			this.statement = statement;
			this.label = msg;
			this.activityContext = activityContext;

			// Uses the engine's reminder queue and creates a separate queue if the engine has
			// none.
			this.reminderQueue = activityContext.getEngineContext().getReminderQueue();
			if (reminderQueue == null) {
				reminderQueue = new ReminderQueue("IdleChecker");
			}

			// First fires interval milliseconds from construction, with this object as the
			// observer.
			reminder = new Reminder(System.currentTimeMillis() + interval,
					interval, 1, this, reminderQueue);

		}

		/**
		 * Cancels the running statement when the reminder fires; cancel errors go to the engine's
		 * exception handler.
		 */
		public void itsTime(Reminder reminder, long start) {
			try {
				statement.cancel();
			} catch (Exception e) {
				activityContext.getEngineContext().handleException(
						"JDBC timeout", e);
			}
		}
	}

	/**
	 * flag used on the XA and JTA connection use cases to force the old logic of connection locking till end of transaction
	 */
	protected boolean lockConnectionWithXATransaction = false;
	/**
	 * Read from plugin properties in init before the override check. When true, JNDI connections
	 * stay tied to the transaction, and the bad-connection handling marks entries for removal
	 * instead.
	 */
	protected boolean lockConnectionWithJTATransaction = false;

	/**
	 * flag to use Statement.cancel() for timeouts, read from the
	 * bw.jdbc.timeout.useCancel plugin property; defaults to false.
	 */
	protected boolean useCancelForTimeout = false;

	/**
	 * Plugin property name that init reads into useCancelForTimeout.
	 */
	public final String JDBC_TIMEOUT_PROPERTY = "bw.jdbc.timeout.useCancel";

	/**
	 * flag to specify if the init method should be overriden by child classes
	 */
	protected boolean overrideInitMethod = false;

	/**
	 * flag to specify if the setConfigParms method should be overriden by child
	 * classes
	 */
	protected boolean overrideSetConfigParmsMethod = false;

	/**
	 * flag to read the eval() input in processInputParms().
	 */
	protected boolean processEvalMethodInput = true;
}
