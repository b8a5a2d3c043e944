/*
 * Manages JTA transactions for the process engine by looking up a
 * javax.transaction.UserTransaction through JNDI and handing it out. init reads the configuration
 * once into connectionInfo, taking its JNDI settings either from a referenced JNDI shared resource
 * or from settings written into this configuration, and every later call relies on that having
 * happened. begin and getTransaction both go through lookupUserTransaction, which returns the
 * cached UserTransaction unless none exists yet or recreateUserTransaction has set a flag. In
 * those cases it builds an InitialContext with retries, looks the name up, closes the context and
 * caches the result. Failures are wrapped in JTAUserTransactionPluginException with a MessageCode
 * and, where a process context exists, an exception node the process can catch.
 */
package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.plugin.share.jndi.JNDIPluginUtil;
import com.tibco.plugin.share.jndi.JNDISharedConfigurationInfo;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;
import com.tibco.plugin.transaction.share.ShareTransactionConstants;
import com.tibco.plugin.transaction.share.ShareTransactionUtil;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class JTAUserTransactionTransactionManager extends BWTransactionManager implements
		JTAUserTransactionPluginConstants {

	static {
		// Register the message bundles.
		ConfigErrorsHelperBW.addResourceBundle("JTATM",
				"com.tibco.plugin.transaction.jtausertransaction.MessageCode");
		// The COMMON bundle supplies the text for codes such as the BW-COMMON code thrown
		// literally in lookupUserTransaction.
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);

		// register shared resource configurations
		ConfigErrorsHelperBW
				.addPropertiesBundle(
						"ae.shared.JTAUserTransactionSharedConfiguration",
						"com.tibco.plugin.transaction.jtausertransaction.Resources");
	}




	/**
	 * Filled by getErrorTerms with the shared transaction group error elements followed by the JTA
	 * ones.
	 */
	SmElement errorElements[] = null;

	/**
	 * Shared by begin and getTransaction and kept across calls; it is replaced only by a
	 * successful lookup, made while it is null or after a recreate request.
	 */
	UserTransaction cachedUserTransaction = null;

	/**
	 * Built once by init from the configuration; begin and getTransaction dereference it, so init
	 * must run before either.
	 */
	JTAUserTransactionPluginJNDIConnectionInfo connectionInfo = null;


	/**
	 * Set by recreateUserTransaction and cleared only after a lookup succeeds, so a failed lookup
	 * leaves the request pending for the next call.
	 */
	boolean recreateRequested = false;


	/**
	 * The UserTransaction is fetched, possibly from the cache, before anything else because both
	 * the timeout and the begin call act on it; the JNDI security context is then applied only
	 * when the configuration asks for it.
	 */
	public void begin(ProcessContext pc) throws ActivityException {
		// trace the call
		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "begin"), pc);

		// get the UserTransaction object
		UserTransaction userTransaction = lookupUserTransaction(pc, connectionInfo);

		// set the current thread security context if the option is set to true
		if (connectionInfo.validateJndiSecurityContext)
			JTAUserTransactionPluginUtil.setJndiSecurityContext(pc, connectionInfo);


		// Set the transaction timeout value
		if (connectionInfo.transactionTimeout != 0) {
			// A timeout of 0 means none was configured, so the UserTransaction keeps whatever
			// timeout it already uses; failures here carry the class name and text but no
			// exception node.
			try {
				userTransaction.setTransactionTimeout(connectionInfo.transactionTimeout);
			} catch (SystemException jtaSysEx) {
				throw new JTAUserTransactionPluginException(MessageCode.SET_TIMEOUT_EXCEPTION,
						jtaSysEx.getClass().getName(), jtaSysEx.toString());
			} catch (Throwable t) {
				throw new JTAUserTransactionPluginException(MessageCode.SET_TIMEOUT_EXCEPTION, t
						.getClass().getName(), t.toString());
			}
		}

		// start a JTA transaction
		try {
			// Under JTA, NotSupportedException means the thread already has a transaction and
			// nesting is not supported. Exceptions get a BeginTransactionException node so the
			// process can catch them; Errors and other Throwables are wrapped without one.
			userTransaction.begin();
		} catch (NotSupportedException jtaSysExWithXiNode1) {
			// add the exception to the exception variable
			XiNode exceptionHolder = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"BeginTransactionException", jtaSysExWithXiNode1);
			throw new JTAUserTransactionPluginException(exceptionHolder,
					MessageCode.BEGIN_EXCEPTION, jtaSysExWithXiNode1.getClass().getName(),
					jtaSysExWithXiNode1.toString());
		} catch (SystemException jtaSysExWithXiNode2) {
			// add the exception to the exception variable
			XiNode exceptionHolder = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"BeginTransactionException", jtaSysExWithXiNode2);
			throw new JTAUserTransactionPluginException(exceptionHolder,
					MessageCode.BEGIN_EXCEPTION, jtaSysExWithXiNode2.getClass().getName(),
					jtaSysExWithXiNode2.toString());
		} catch (Exception e) {
			// add the exception to the exception variable
			XiNode exceptionHolder = ShareTransactionUtil.createTransGroupExceptionXiNode(pc,
					"BeginTransactionException", e);
			throw new JTAUserTransactionPluginException(exceptionHolder,
					MessageCode.BEGIN_EXCEPTION, e.getClass().getName(), e.toString());
		} catch (Throwable t) {
			throw new JTAUserTransactionPluginException(t, MessageCode.BEGIN_EXCEPTION, t
					.getClass().getName(), t.toString());
		}
	}


	/**
	 * Appends one Java exception element per JTA_TRANS_GROUP_EXCEPTION_LIST entry, built in the
	 * namespace set below, after the shared transaction group elements. For example 3 shared and 2
	 * JTA elements give an array of 5, with the JTA ones at indices 3 and 4. The result is also
	 * kept in errorElements.
	 */
	public SmParticleTerm[] getErrorTerms(String componentId, XiNode configNode, RepoAgent repo)
			throws ActivityException {

		// get the shared transaction group error elements
		SmElement superClassErrorElements[] = ShareTransactionUtil
				.createTransGroupExceptionListSchema();

		// construct a mutable schema
		SmFactory factory = SmFactory.newInstance();
		MutableSchema mutableSchema = factory.createMutableSchema();
		// This is the same namespace string passed to createMatchingExceptionNode in
		// createInitialContext and lookupUserTransaction, so the nodes thrown there use the
		// namespace declared here.
		mutableSchema
				.setNamespace("www.tibco.com/plugin/transaction/jtausertransaction/TransactionGroupException");

		// create schemas for the JTA supported exception list
		SmElement superClassJTAErrorElements[] = new SmElement[JTA_TRANS_GROUP_EXCEPTION_LIST.length];
		for (int n = 0; n < superClassJTAErrorElements.length; n++) {
			superClassJTAErrorElements[n] = JavaExceptionSchema.createJavaExceptionSmElement(
					mutableSchema, JTA_TRANS_GROUP_EXCEPTION_LIST[n]);
		}

		// create the error Elements
		errorElements = new SmElement[superClassErrorElements.length
				+ superClassJTAErrorElements.length];
		for (int n = 0; n < superClassErrorElements.length; n++) {
			errorElements[n] = superClassErrorElements[n];
		}
		// m - superClassErrorElements.length maps the second part back to 0; with 3 shared
		// elements, m = 3 reads JTA index 0.
		for (int m = superClassErrorElements.length; m < errorElements.length; m++) {
			errorElements[m] = superClassJTAErrorElements[m - superClassErrorElements.length];
		}

		String[] exceptionList = new String[ShareTransactionConstants.TRANS_GROUP_EXCEPTION_LIST.length + 1];


		return errorElements;
	}


	/**
	 * Global variables are resolved first so every field read below sees final values; a failure
	 * there reports the whole configuration name as invalid.
	 */
	private JTAUserTransactionPluginJNDIConnectionInfo readConnectionInfo(String sharedRefName,
			XiNode sharedRefConfig, RepoAgent repo) throws JTAUserTransactionPluginException {

		XiNode item = null;

		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "getJNDIConnectionInfo"));

		JTAUserTransactionPluginJNDIConnectionInfo jndiConnectionInfo = new JTAUserTransactionPluginJNDIConnectionInfo();

		// resolve if any global variables available in the connection
		// configuration
		try {
			ObjectProvider objectProvider = repo.getObjectProvider();
			sharedRefConfig = GlobalVariablesUtils.resolveGlobalVariables(sharedRefConfig,
					objectProvider, objectProvider.getProjectId(repo.getVFileFactory()));
		} catch (Throwable t) {
			throw new JTAUserTransactionPluginException(t,
					MessageCode.CONNECTION_REF_FIELD_INVALID, sharedRefName);
		}

		// check if the shared configuration required for JNDI context
		// creation
		item = null;
		String isShared = XiChild.getString(sharedRefConfig, ExpandedName
				.makeName("UseSharedJndiConfig"));
		// new Boolean(String) is true only for "true" ignoring case, so a missing or different
		// value selects the settings written into this configuration.
		boolean sharedRef = (new Boolean(isShared)).booleanValue();
		if (sharedRef) {

			// get initial context factory
			item = null;
			String jndiSharedRefName = XiChild.getString(sharedRefConfig, ExpandedName
					.makeName("JndiSharedConfiguration"));
			JNDISharedConfigurationInfo jndiInfo = null;
			try {
				// The shared branch copies the factory, URL, credentials, security-context option
				// and environment from the referenced JNDI resource, with no emptiness checks
				// here.
				jndiInfo = JNDIPluginUtil.getJNDIConfigurationFromSharedResource(repo,
						jndiSharedRefName);
			} catch (Throwable t) {
				throw new JTAUserTransactionPluginException(MessageCode.JNDI_SHARED_CONFIG_REF_EXP,
						jndiSharedRefName, t.toString());
			}

			// set the context factory
			jndiConnectionInfo.contextFactory = jndiInfo.getInitialContextFactory();

			// set the provider url
			jndiConnectionInfo.providerUrl = jndiInfo.getProviderUrl();

			// set the user name
			jndiConnectionInfo.userName = jndiInfo.getSecurityPrincipal();

			// set the user password
			jndiConnectionInfo.userPassword = jndiInfo.getSecurityCredentials();

			// set the option to validate JNDI security context
			jndiConnectionInfo.validateJndiSecurityContext = jndiInfo
					.getValidateJndiSecurityContext();

			// set the jndi properties
			jndiConnectionInfo.jndiProperties = jndiInfo.getJNDIEnvironment();

		} else {

			// get initial context factory
			item = null;
			String contextFactory = XiChild.getString(sharedRefConfig, ExpandedName
					.makeName("ContextFactory"));
			// Without a shared reference, a context factory and a provider URL are required; if
			// either is empty or missing, the whole configuration is rejected.
			if (null == contextFactory || contextFactory.length() <= 0)
				throw new JTAUserTransactionPluginException(MessageCode.CONNECTION_REF_FIELD_INVALID,
						sharedRefName);

			jndiConnectionInfo.contextFactory = contextFactory;

			// get the provider url
			item = null;
			String providerURL = XiChild.getString(sharedRefConfig, ExpandedName
					.makeName("ProviderUrl"));
			if (providerURL == null || providerURL.length() <= 0)
				throw new JTAUserTransactionPluginException(MessageCode.CONNECTION_REF_FIELD_INVALID,
						sharedRefName);

			jndiConnectionInfo.providerUrl = providerURL;

			// get the user name
			item = null;
			String userName = XiChild.getString(sharedRefConfig, ExpandedName
					.makeName("UserName"));
			// An empty user name or password is stored as null, so the environment built below
			// leaves it out.
			if (userName == null || userName.length() <= 0) {
				jndiConnectionInfo.userName = null;
			} else
				jndiConnectionInfo.userName = userName;

			// get the user password
			item = null;
			String userPassword = XiChild.getString(sharedRefConfig, ExpandedName
					.makeName("UserPassword"));
			if (userPassword == null || userPassword.length() <= 0) {
				jndiConnectionInfo.userPassword = null;
			} else {
				try {
					// The configured password is decrypted where possible; if decryption throws,
					// the text is used as entered.
					char decryptedPassword[] = ObfuscationEngine.decrypt(userPassword);
					userPassword = new String(decryptedPassword);
				} catch (Exception exIgnore) {
					// keep the password as configured
				}
				jndiConnectionInfo.userPassword = userPassword;
			}

			// currently the security context will not be validated true for
			// 'actual settings'
			jndiConnectionInfo.validateJndiSecurityContext = false;

			// construct the JNDI environment
			Hashtable jndiEnv = new Hashtable();
			// createInitialContext passes this table to InitialContext. Credentials are added only
			// when a user name exists, so a password without a user name is dropped.
			jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY, jndiConnectionInfo.contextFactory);
			jndiEnv.put(Context.PROVIDER_URL, jndiConnectionInfo.providerUrl);
			if (jndiConnectionInfo.userName != null && jndiConnectionInfo.userName.length() > 0) {
				jndiEnv.put(Context.SECURITY_PRINCIPAL, jndiConnectionInfo.userName);
				if (jndiConnectionInfo.userPassword != null
						&& jndiConnectionInfo.userPassword.length() > 0)
					jndiEnv.put(Context.SECURITY_CREDENTIALS, jndiConnectionInfo.userPassword);
			}
			jndiConnectionInfo.jndiProperties = jndiEnv;
		}


		// get the user transaction name
		item = null;
		String userTransactionName = XiChild.getString(sharedRefConfig, ExpandedName
				.makeName("UserTransactionName"));
		// Required in both branches, because lookupUserTransaction looks up exactly this name.
		if (userTransactionName == null || userTransactionName.length() <= 0)
			throw new JTAUserTransactionPluginException(MessageCode.CONNECTION_REF_FIELD_INVALID,
					sharedRefName);
		jndiConnectionInfo.userTransactionName = userTransactionName;

		// get the transaction timeout
		item = null;
		String timeoutStr = XiChild.getString(sharedRefConfig, ExpandedName
				.makeName("TransactionTimeout"));

		// set the default timeout if the value not set
		if (timeoutStr == null || timeoutStr.length() <= 0) {
			// 0 is the value begin treats as no timeout. Unlike the retry count, a value that does
			// not parse as an integer rejects the configuration.
			jndiConnectionInfo.transactionTimeout = 0;
		} else {
			// convert the timeout variable from String to an Integer object
			try {
				jndiConnectionInfo.transactionTimeout = new Integer(timeoutStr);
			} catch (NumberFormatException nfe) {
				throw new JTAUserTransactionPluginException(
						MessageCode.CONNECTION_REF_FIELD_INVALID, sharedRefName);
			} catch (Throwable t) {
				throw new JTAUserTransactionPluginException(
						MessageCode.CONNECTION_REF_FIELD_INVALID, sharedRefName);
			}
		}

		// get the connection retry value
		item = null;
		String connectionRetry = XiChild.getString(sharedRefConfig, ExpandedName
				.makeName("ConnectionRetry"));
		// A missing or non-numeric retry count defaults to 3; a negative one is raised to 0 below,
		// which still allows one attempt in each retry loop.
		if (connectionRetry == null || connectionRetry.length() <= 0) {
			jndiConnectionInfo.maxRetry = 3;
		} else
			try {
				jndiConnectionInfo.maxRetry = new Integer(connectionRetry);
			} catch (NumberFormatException nfe) {
				jndiConnectionInfo.maxRetry = 3;
			}

		if (jndiConnectionInfo.maxRetry <= 0)
			jndiConnectionInfo.maxRetry = 0;

		// The key is derived from the finished environment, so it is computed only after both
		// branches have set jndiProperties.
		jndiConnectionInfo.contextKey = JNDIContextThreadResource
				.generateContextKey(jndiConnectionInfo.jndiProperties);

		return jndiConnectionInfo;
	}


	/**
	 * Retries only on NamingException; retryCount is checked before it is incremented and starts
	 * at 0, so maxRetry 3 allows up to 4 attempts and maxRetry 0 allows one. Any other Throwable
	 * fails at once.
	 */
	private InitialContext createInitialContext(ProcessContext pc,
			JTAUserTransactionPluginJNDIConnectionInfo jndiConnectionInfo)
			throws JTAUserTransactionPluginException {

		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "getJNDIInitialContext"), pc);

		// create JNDI Initial Context
		InitialContext initialContext = null;
		int retryCount = 0;
		boolean contextCreated = false;

		while (!contextCreated) {
			try {

				// get the JNDI context
				initialContext = new InitialContext(jndiConnectionInfo.jndiProperties);

				// set the flag to true
				contextCreated = true;

			} catch (NamingException nameEx) {
				if (retryCount >= jndiConnectionInfo.maxRetry) {
					// Without a process context no exception node can be built, so the error
					// carries only the message code and text.
					if (pc == null) {
						throw new JTAUserTransactionPluginException(
								MessageCode.INTIAL_CONTEXT_CREATE_NAMING_EXCEPTION, nameEx
										.toString());
					} else {
						XiNode nameExXiNode = JTAUserTransactionPluginUtil
								.createMatchingExceptionNode(pc, JTA_TRANS_GROUP_EXCEPTION_LIST,
										NamingException.class.getName(), nameEx,
										"www.tibco.com/plugin/transaction/jtausertransaction/TransactionGroupException");
						throw new JTAUserTransactionPluginException(nameExXiNode,
								MessageCode.INTIAL_CONTEXT_CREATE_NAMING_EXCEPTION, nameEx
										.toString());
					}
				}
			} catch (Throwable t) {
				throw new JTAUserTransactionPluginException(t,
						MessageCode.INTIAL_CONTEXT_CREATE_EXCEPTION, t.getClass().getName(), t
								.toString());
			}
			retryCount++;
		}

		return initialContext;
	}


	/**
	 * Errors from close are swallowed so that closing inside a finally block cannot replace the
	 * lookup's own result or exception.
	 */
	private void closeInitialContext(InitialContext initialContext) {

		if (this.context.isTracing())
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "returnJNDIInitialContext"));

		try {
			if (null != initialContext)
				initialContext.close();
		} catch (Throwable t) {
			// do not throw any error from here!
		}

		initialContext = null;
	}


	/**
	 * Always reports STATUS_UNKNOWN without consulting the UserTransaction; the only other step is
	 * tracing.
	 */
	public int getStatus(ProcessContext pc) throws ActivityException {

		// trace the call
		if (this.context.isTracing())
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "getStatus"), pc);

		return javax.transaction.Status.STATUS_UNKNOWN;
	}


	/**
	 * Only raises the flag; the reload happens on the next call to lookupUserTransaction.
	 */
	public void recreateUserTransaction() {
		recreateRequested = true;
	}


	/**
	 * Returns the cached UserTransaction unless none exists or a recreate was requested; otherwise
	 * it looks up userTransactionName through a freshly created JNDI context.
	 */
	private UserTransaction lookupUserTransaction(ProcessContext pc,
			JTAUserTransactionPluginJNDIConnectionInfo jndiConnectionInfo)
			throws JTAUserTransactionPluginException {

		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "getUserTransaction"), pc);

		if ((null != cachedUserTransaction) && (!recreateRequested)) {
			return cachedUserTransaction;
		}

		InitialContext initialContext = createInitialContext(pc, jndiConnectionInfo);

		if (initialContext == null) {
			throw new JTAUserTransactionPluginException("BW-COMMON-101005",
					this.getClass().getName(), "getUserTransaction", "initCtx = null");
		}

		// retryCount starts at 1 here, so maxRetry 3 gives at most 3 lookups and maxRetry 0 gives
		// one. Each attempt may also retry context creation inside createInitialContext.
		int retryCount = 1;
		boolean isLookedUp = false;
		UserTransaction userTransaction = null;

		while (!isLookedUp) {
			// the context is closed after each attempt, so a retry needs a new one
			if (initialContext == null)
				initialContext = createInitialContext(pc, jndiConnectionInfo);
			try {
				// The cast is inside the try, so an object that is not a UserTransaction lands in
				// the Throwable branch and is reported as a lookup exception.
				userTransaction = (UserTransaction)initialContext.lookup(jndiConnectionInfo.userTransactionName);

				isLookedUp = true;
			} catch (NamingException nameEx) {
				if (retryCount >= jndiConnectionInfo.maxRetry) {
					XiNode nameExXiNode = JTAUserTransactionPluginUtil.createMatchingExceptionNode(
							pc, JTA_TRANS_GROUP_EXCEPTION_LIST, NamingException.class.getName(),
							nameEx,
							"www.tibco.com/plugin/transaction/jtausertransaction/TransactionGroupException");
					throw new JTAUserTransactionPluginException(nameExXiNode,
							MessageCode.INTIAL_CONTEXT_LOOKUP_NAMING_EXCEPTION,
							jndiConnectionInfo.userTransactionName, nameEx.toString());
				}
			} catch (Throwable t) {
				throw new JTAUserTransactionPluginException(t,
						MessageCode.INTIAL_CONTEXT_LOOKUP_EXCEPTION,
						jndiConnectionInfo.userTransactionName, t.getClass().getName(), t
								.toString());
			} finally {
				// Also runs on success and before the exceptions above propagate, so no context
				// outlives this method.
				if (null != initialContext)
					closeInitialContext(initialContext);

				initialContext = null;
			}
			retryCount++;
		}

		// set the transaction alive
		cachedUserTransaction = userTransaction;

		// indicate re-create request done
		recreateRequested = false;

		// The cache and the cleared flag are set only on success, so after a failed lookup the old
		// cached object stays while the recreate request remains pending.
		return cachedUserTransaction;
	}


	/**
	 * A new JTAUserTransactionTransaction is made on each call, wrapping the shared
	 * UserTransaction together with this manager and the connection info.
	 */
	public BWTransaction getTransaction(ProcessContext pc) throws ActivityException {
		// trace the call
		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "getTransaction"), pc);

		// get the UserTransaction object
		javax.transaction.UserTransaction userTransaction = lookupUserTransaction(pc,
				connectionInfo);

		// Create JTAUserTransactionTransaction
		JTAUserTransactionTransaction bwTransaction = new JTAUserTransactionTransaction(
				userTransaction, this, connectionInfo);

		// return the transaction
		return bwTransaction;
	}


	/**
	 * readConnectionInfo uses the inherited context and name fields, so it runs only after
	 * super.init.
	 */
	@Override
	public void init(BWTransactionManagerContext context, XiNode config, RepoAgent repo)
			throws ActivityException {

		// initialize the super class first
		super.init(context, config, repo);

		// trace the call
		if (context.isTracing())
			context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "init"));

		this.connectionInfo = readConnectionInfo(this.name, config, repo);
	}


	/**
	 * Only traces; the cached UserTransaction and connection info are left in place.
	 */
	@Override
	public void term() {
		if (this.context.isTracing())
			this.context.trace(ShareTransactionUtil.buildTraceMsg(Thread.currentThread(),
							this.getClass().getName(), "term"));
	}

	/**
	 * Gives classes in this package the inherited manager context.
	 */
	BWTransactionManagerContext getManagerContext()
	{
		return this.context;
	}
}// end of class
