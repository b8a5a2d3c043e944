/*
 * Runs a process starter that serves a process over HTTP. setConfigParms builds
 * httpPortConfiguration from the configuration XiNode and the repository settings of the named
 * HTTP connection. init then adds the flow-control limit and wraps that configuration in a service
 * with a single "execute" operation, which it initializes and registers. activate and deactivate
 * switch that service on and off, guarded by the active flag, and destroy unregisters it and tears
 * down ServiceDomain. The calls must come in order: setConfigParms before init, because init
 * dereferences httpPortConfiguration, and init before activate or destroy, because those use the
 * service field that init creates.
 */
package com.tibco.plugin.http;

import com.tibco.bw.service.MutableService;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.config.factory.DefaultBwHttpOperationConfigurationFactory;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConnectionNameProvider;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpsConfigurationUtils;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationDescr;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpConnectionBoundException;
import com.tibco.bw.service.binding.bwhttp.impl.HttpEventContextFactory;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultOperationDefinition;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceInterface;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.service.serviceAgent.ServiceUriUtils;
import com.tibco.bw.service.tns.wsdl.WsdlGenerationPolicyRegistry;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.attachments.mime.FilePolicyValidator;
import com.tibco.plugin.share.http.HttpInitServerException;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.plugin.share.http.exceptions.HTTPException;
import com.tibco.plugin.share.siapi.impl.gateway.ServiceRegistry;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.io.IOException;
import java.util.List;

public class HTTPEventSource extends EventSource implements HttpEventSourceConstants {

	/**
	 * Assigned only in initializePortConfiguration. It is read by init for the flow limit, by the
	 * endpoint binding, by getOutputClass and by getPartnerInfo.
	 */
	protected DefaultBwHttpPortConfiguration httpPortConfiguration;
	/**
	 * Set to true only after service.activate returns without error, so a failed activation leaves
	 * it false and a later activate tries again.
	 */
	boolean active = false;
	/**
	 * Null until initService runs; activate, deactivate and destroy dereference it without a
	 * check.
	 */
	DefaultService service;

	static {
		// Registers the HTTP plugin message bundle once, when the class loads, before
		// getConfigErrors creates errors such as BW-HTTP-100128.
		ConfigErrorsHelperBW.addResourceBundle(HTTPException.HTTP_PLUGIN_MSG,
				HTTPException.HTTP_PACKAGE,
				HTTPException.HTTP_MAPPING_RESOURCE);

	}

	@Override
	public void init(EventSourceContext context) throws ActivityException {
		// Comes before any logging because logMsg and logFileInfo read the inherited context.
		super.init(context);
		logMsg("Start initializing the HTTP service");
		ServiceDomain.init(repoAgent, context.getEngineContext());
		logFileInfo();
		// Relies on setConfigParms having built httpPortConfiguration. The limit must be set here,
		// before initService hands this object to the endpoint binding.
		httpPortConfiguration.setFlowControlLimit(context.getFlowLimit());
		initService(context);
		logMsg("End initializing the HTTP service");
	}

	/**
	 * Builds the service configuration, names the service, wires an EVS service context around one
	 * shared HttpEventContextFactory, then initializes and registers the service. If
	 * ServiceInitException is thrown, the service is unregistered and the error becomes an
	 * HttpInitServerException.
	 */
	private void initService(EventSourceContext context) throws HttpInitServerException {

		ServiceConfiguration configuration = createServiceConfiguration();

		// create service
		String serviceUri = ServiceUriUtils.createServiceUriFromRelativePath(context.getProcessModelName());
		// For example, a service URI of "u" and an event source named "Start" give the service
		// name "u#Start".
		String serviceName = serviceUri + "#" + getName();
		// The service is keyed by the expanded name built from this event source's URI and name,
		// the same key that lookupService uses.
		service = new DefaultService(getExpandedName(), serviceName);

		HttpEventContextFactory eventContextFactory = new HttpEventContextFactory();
		// The same eventContextFactory instance goes to both the operation provider factory and
		// the service context.
		EvsOperationProviderFactory operationProviderFactory =
				new EvsOperationProviderFactory(context, eventContextFactory);
		EvsServiceContext serviceContext =
				new EvsServiceContext(serviceName, context, eventContextFactory, operationProviderFactory, repoAgent
				);
		serviceContext.setSmNamespaceProvider(procDef.getProcessScopeProvider());
		serviceContext.setWsNamespaceProvider(procDef.getProcessScopeWsNsProvider());
		serviceContext.setNamespaceImporter(procDef.getNamespaceMapper());

		try {
			service.init(configuration, serviceContext);
			// Registration happens only after init succeeds, so the catch below unregisters a
			// service that was never added.
			TempServiceRegistry.registerService(service, false);
			// The WSDL policy is stored under the composite service name built above.
			WsdlGenerationPolicyRegistry.register(serviceName, WsdlGenerationPolicyRegistry.DEFAULT_POLICY);
		} catch (ServiceInitException e) {
			// remove service
			TempServiceRegistry.unregisterService(service);
			// A bound-connection failure reports its address under BW-HTTP-100103. Any other init
			// failure reports its localized message under BW-HTTP-100121.
			if (e instanceof HttpConnectionBoundException) {
				HttpConnectionBoundException boundException = (HttpConnectionBoundException) e;
				throw new HttpInitServerException("BW-HTTP-100103", boundException.getAddress());
			} else {
				throw new HttpInitServerException("BW-HTTP-100121", e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Declares interface INTERFACE_QN with one operation, "execute". The implementation config
	 * routes that operation to this event source by its URI, and a "BW-HTTP" endpoint binding
	 * named "HttpEvSPort" carries httpPortConfiguration. The name "execute" must match the key
	 * used in initializePortConfiguration and getOutputClass.
	 */
	private ServiceConfiguration createServiceConfiguration() {
		DefaultServiceConfiguration serviceConfiguration = new DefaultServiceConfiguration();
		DefaultServiceInterface serviceInterface =
				new DefaultServiceInterface(INTERFACE_QN);
		serviceInterface.addOperation(new DefaultOperationDefinition("execute",
				0));
		serviceConfiguration.addInterface(serviceInterface);

		EvsInterfaceImplConfig interfaceImplConfig = new EvsInterfaceImplConfig();
		EvsOperationImplConfig operationImplConfig = new EvsOperationImplConfig();
		operationImplConfig.setEventSourceName(getURI());
		interfaceImplConfig.setOperationImplTarget("execute", operationImplConfig);
		serviceConfiguration.setInterfaceImplementation(serviceInterface, interfaceImplConfig);

		DefaultEndpointBindingConfiguration endpointBinding =
				new DefaultEndpointBindingConfiguration("HttpEvSPort", serviceInterface, "BW-HTTP",
						httpPortConfiguration);
		// The binding gets a back-reference to the service configuration before it is added to it.
		endpointBinding.setServiceConfiguration(serviceConfiguration);
		serviceConfiguration.addEndpointBinding(endpointBinding);

		return serviceConfiguration;
	}

	private ExpandedName getExpandedName() {
		return ExpandedName.makeName(getURI(), getName());
	}

	/**
	 * Read directly from the configuration XiNode on each call.
	 */
	public boolean getExposeSecurityContext() {
		return HttpEventSourceXiNodeUtilities.evsExposeSecurityContext(getConfigParms());
	}

	public void activate() throws ActivityException {
		// Makes repeated activate calls no-ops while the service is running.
		if (active) {
			return;
		}
		logMsg("Start activating the HTTP service");
		// Runs on every activation attempt that gets past the guard, including retries after a
		// failure.
		ServiceDomain.getInstance().serviceInitializationDone();
		try {
			service.activate();
			active = true;
		} catch (HttpInitServerIOException e) {
			// Keeps the wrapped exception and message code of the HTTP-specific I/O failure. Any
			// other IOException is reported as BW-HTTP-100121.
			throw new HttpInitServerException(e.getWrapperException(), e.getMsgCode());
		} catch (IOException e) {
			throw new HttpInitServerException("BW-HTTP-100121", e.getLocalizedMessage());
		}
		logMsg("End activating the HTTP service");
	}

	private MutableService lookupService() {
		return ServiceRegistry.lookup(getExpandedName());
	}

	public void deactivate() {
		// Makes deactivate a no-op when the service is not active.
		if (!active) {
			return;
		}
		logMsg("Start deactivating the HTTP service");
		service.deactivate();
		active = false;
		logMsg("End deactivating the HTTP service");

	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Runs whatever the active flag holds. It unregisters the WSDL policy, destroys the service
	 * and removes it from TempServiceRegistry.
	 */
	public void destroy() {
		logMsg("Start destroying the HTTP service");
		try {
			WsdlGenerationPolicyRegistry.unregister(service.getServiceUri());
			service.destroy();
			TempServiceRegistry.unregisterService(service);
		}
		finally {
			// In a finally block so ServiceDomain is torn down even if unregistering or destroying
			// the service throws.
			ServiceDomain.destroy();
		}
		logMsg("Stop destroying the HTTP service");
	}

	@Override
	public void setConfigParms(XiNode xiNode, RepoAgent repoAgent, ProcessDefinitionContext procDefContext)
			throws ActivityException {
		super.setConfigParms(xiNode, repoAgent, procDefContext);
		// This is where httpPortConfiguration is first assigned, after the superclass has stored
		// the configuration that getConfigParms returns.
		initializePortConfiguration(procDefContext);
	}

	/**
	 * The event source's output type is the input message type of the "execute" operation. The
	 * cast assumes the factory in initializePortConfiguration produced a
	 * DefaultBwHttpOperationConfiguration.
	 */
	public SmElement getOutputClass() {
		return ((DefaultBwHttpOperationConfiguration) httpPortConfiguration.getOperationConfiguration("execute"))
				.getOperation().getInputMessageType();
	}

	public String getReplyGroup() {
		return "http";
	}

	/**
	 * Returns the live port configuration object itself.
	 */
	public Object getPartnerInfo() {
		return httpPortConfiguration;
	}

	public RepoAgent getRepoAgent() {
		return repoAgent;
	}

	public String getEventSourceURI() {
		// Calls the superclass getURI directly, bypassing any override.
		return super.getURI();
	}

	/**
	 * Builds the HTTPS settings first, then the port configuration and its "execute" operation. It
	 * then copies each server setting from the repository entry of the named connection. Any
	 * ObjectRepoException becomes an IllegalStateException that carries the repository message and
	 * skips every setting after it. Integer.valueOf is not guarded, so non-numeric text fails with
	 * NumberFormatException.
	 */
	protected void initializePortConfiguration(ProcessDefinitionContext procDefContext) {
		HttpConnectionNameProvider connectionNameProvider = new HttpConnectionNameProvider(getConfigParms());
		DefaultBwHttpsConfiguration httpsConfiguration = new DefaultBwHttpsConfiguration();
		String httpConnectionName = connectionNameProvider.getHttpConnectionName();
		try {
			httpsConfiguration.setIdentityName(HttpsConfigurationUtils.getIdentityName(repoAgent, httpConnectionName));
			httpsConfiguration.setRequiresClientAuthentication(
					HttpsConfigurationUtils.requiresClientAuthentication(repoAgent, httpConnectionName));
			httpsConfiguration.setStrongCipherSuitesOnly(
					HttpsConfigurationUtils.isStrongCipherSuitesOnly(repoAgent, httpConnectionName));
			httpsConfiguration.setTrustedCertificatesStoreLocation(
					HttpsConfigurationUtils.getTrustedCertificatesStoreLocation(repoAgent, httpConnectionName));
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}
		// A new port configuration is created around the HTTPS settings before any setter runs;
		// every call to this method replaces the previous object.
		httpPortConfiguration = new DefaultBwHttpPortConfiguration(httpsConfiguration);
		DefaultBwHttpOperationDescr operationDescr =
				new DefaultBwHttpOperationDescr(getConfigParms(), getEventSourceURI(),
						repoAgent, procDefContext);
		OperationConfiguration operationConfiguration =
				new DefaultBwHttpOperationConfigurationFactory(getConfigParms(), getEventSourceURI(), repoAgent)
						.createOperationConfiguration(operationDescr);
		// Stored under "execute", the key that getOutputClass reads back.
		httpPortConfiguration.addOperationConfiguration("execute", operationConfiguration);

		HttpConnectionNameProvider httpConnectionNamePrv = new HttpConnectionNameProvider(configParms);
		boolean bEvsUseBasicHttpAuth = HttpEventSourceXiNodeUtilities.evsUseBasicHttpAuth(getConfigParms());
		// The basic-auth flag comes from the configuration XiNode, not the repository, so it needs
		// no ObjectRepoException handling.
		httpPortConfiguration.setRequireBasicAuthentication(bEvsUseBasicHttpAuth);

		try {
			String serverPort = HttpEventSourceXiNodeUtilities.getServerPortInEvsCfg(repoAgent, new HttpConnectionNameProvider(getConfigParms()));
			// -1 is used when no port is configured; for example, "8080" becomes 8080 and null
			// stays -1.
			int port = -1;
			if (serverPort != null) {
				port = Integer.valueOf(serverPort).intValue();
			}
			httpPortConfiguration.setServerPort(port);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String serverName = HttpEventSourceXiNodeUtilities.getServerHostInEvsCfg(repoAgent, httpConnectionNamePrv);
			// Null, empty or whitespace-only host names fall back to "localhost"; for example, "
			// " trims to "" and is replaced.
			if (serverName == null || serverName.trim().equals("")) {
				serverName = "localhost";
			}
			httpPortConfiguration.setServerName(serverName);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			boolean isHttps = HttpEventSourceXiNodeUtilities.getIsHTTPSFlagInEvsCfg(repoAgent, httpConnectionNamePrv);
			httpPortConfiguration.setSecure(isHttps);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			boolean bEnableLookups = HttpEventSourceXiNodeUtilities.isEnableLookups(repoAgent,
					new HttpConnectionNameProvider(configParms));
			httpPortConfiguration.setEnableLookups(bEnableLookups);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String maxPostSize = HttpEventSourceXiNodeUtilities.getMaxPostSizeInEvsCfg(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			// -1 is used when no maximum post size is configured.
			int nMaxPostSize = -1;
			if (maxPostSize != null) {
				nMaxPostSize = Integer.valueOf(maxPostSize).intValue();
			}

			httpPortConfiguration.setMaxPostSize(nMaxPostSize);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String maxSavePostSize =
					HttpEventSourceXiNodeUtilities.getMaxSavePostSizeInEvsCfg(repoAgent,
							new HttpConnectionNameProvider(getConfigParms()));
			// Despite the variable name, this value goes to setMaxSavePostSize; -1 is used when
			// the setting is absent.
			int nMaxPostSize = -1;
			if (maxSavePostSize != null) {
				nMaxPostSize = Integer.valueOf(maxSavePostSize).intValue();
			}

			httpPortConfiguration.setMaxSavePostSize(nMaxPostSize);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String acceptCount = HttpEventSourceXiNodeUtilities.getAcceptCountInEvsCfg(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			// -1 is used when no accept count is configured.
			int nAceeptCount = -1;
			if (acceptCount != null) {
				nAceeptCount = Integer.valueOf(acceptCount).intValue();
			}

			httpPortConfiguration.setAcceptCount(nAceeptCount);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String compressableMimeType =
					HttpEventSourceXiNodeUtilities.getCompressableMimeTypeInEvsCfg(repoAgent,
							new HttpConnectionNameProvider(getConfigParms()));
			// Passed through unchanged, including null when nothing is configured.
			httpPortConfiguration.setCompressableMimeType(compressableMimeType);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String compression = HttpEventSourceXiNodeUtilities.getCompressionInEvsCfg(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			// Passed through unchanged, with no default substituted.
			httpPortConfiguration.setCompression(compression);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String connectionTimeOut = HttpEventSourceXiNodeUtilities.getConnectionTimeOutInEvsCfg(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			// -1 is used when no connection timeout is configured.
			int nConnectionTimeout = -1;
			if (connectionTimeOut != null) {
				nConnectionTimeout = Integer.valueOf(connectionTimeOut).intValue();
			}

			httpPortConfiguration.setConnectionTimeOut(nConnectionTimeout);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String uriEncoding = HttpEventSourceXiNodeUtilities.getUriEncodingInEvsCfg(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			// Passed through unchanged, with no default substituted.
			httpPortConfiguration.setUriEncoding(uriEncoding);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}

		try {
			String serverType = HttpEventSourceXiNodeUtilities.getHttpServerType(repoAgent,
					new HttpConnectionNameProvider(getConfigParms()));
			httpPortConfiguration.setServerType(serverType);
		} catch (ObjectRepoException e) {
			throw new IllegalStateException("A repository exception was thrown with the message: " + e.getMessage());
		}
		// Read from the configuration XiNode without a repository call, so it sits outside any try
		// block.
		boolean bNewMimeSupport = HttpEventSourceXiNodeUtilities.isNewMimeSupportEnabled(configParms);
		httpPortConfiguration.setNewMimeSupport(bNewMimeSupport);
	}

	protected void logMsg(String message) {
		// Messages are dropped unless tracing is enabled on the context.
		if (context.isTracing()) {
			context.trace(message);
		}
	}

	/**
	 * When tracing is on and a configuration exists, writes one trace line, for example "Is
	 * writing to file is true. File Threshold is 1024. File directory is dir.". The threshold and
	 * directory appear only when writing to file is enabled.
	 */
	protected void logFileInfo() {

		if (context.isTracing()) {
			XiNode evsConfiguration = getConfigParms();
			if (evsConfiguration != null) {
				boolean isWritingToFile = HttpEventSourceXiNodeUtilities.getIsWritingToFile(evsConfiguration);
				StringBuffer buff = new StringBuffer();
				buff.append("Is writing to file is ");
				buff.append(isWritingToFile);
				buff.append(".");
				if (isWritingToFile) {
					String fileDir = HttpEventSourceXiNodeUtilities.getWriteToFileDir(evsConfiguration);
					long fileLimit = HttpEventSourceXiNodeUtilities.getWriteToFileLimit(evsConfiguration);
					buff.append(" File Threshold is ");
					buff.append(fileLimit);
					buff.append(". File directory is ");
					buff.append(fileDir);
					buff.append(".");
				}
				String msg = buff.toString();
				context.trace(msg);
			}
		}
	}

	/**
	 * @see EventSource#getConfigErrors()
	 */
	@Override
	public ConfigError[] getConfigErrors() {
		// Collects errors for a missing or blank connection name, the file policy and inline
		// parameter names, then returns them as an array that is empty when nothing failed.
		List list = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);

		XiNode evsConfig = getConfigParms();

		String connectionName =
				new HttpConnectionNameProvider(getConfigParms()).getHttpConnectionName();

		// A whitespace-only connection name counts as missing, the same way the host name is
		// checked.
		if (connectionName == null || connectionName.trim().equals("")) {
			list.add(ConfigErrorsHelperBW.createConfigError("BW-HTTP-100128"));
		}

		FilePolicyValidator
				.validateFilePolicy(list, HttpEventSourceXiNodeUtilities.getFilePolicyReader(evsConfig));

		InlineParametersValidationUtilities.validateParameterNames(configParms, list);
		// The array is sized to the list, so toArray fills it exactly without allocating another.
		return (ConfigError[]) list.toArray(new ConfigError[list.size()]);

	}
}
