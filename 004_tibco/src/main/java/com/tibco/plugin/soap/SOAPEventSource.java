/*
 * Turns a SOAP operation described in process configuration into a running service whose incoming
 * messages become events for the owning process. setConfigParms and init each rebuild the
 * SoapServiceConfig from the configuration parameters. init then registers that config with a
 * shared SOAP engine config and builds a service configuration: an interface, an operation target
 * naming this event source, and one endpoint binding carrying an HTTP or JMS port configuration
 * with input, output and fault message settings. From that it initializes a DefaultService and
 * registers it. activate and deactivate switch the service on and off, tracked by mbActive.
 * destroy undoes the registrations made by init, so init must have run before activate or destroy.
 */
package com.tibco.plugin.soap;

import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpChannelType;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsChannelType;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsOperationConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsReceiverConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsSenderConfiguration;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter.DefaultHttpPortConfiguration4Soap;
import com.tibco.bw.service.binding.soap.config.adapter.DefaultJmsPortConfiguration4Soap;
import com.tibco.bw.service.binding.soap.config.adapter.SoapPortConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultAttachmentBinding;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapChannelType;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.hawk.SoapBindingHawkDriver;
import com.tibco.bw.service.binding.soap.impl.SoapEventContextFactory;
import com.tibco.bw.service.binding.soap.jms.SoapJmsOperationProviderFactory;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.service.serviceAgent.ServiceUriUtils;
import com.tibco.bw.service.tns.wsdl.WsdlGenerationPolicy;
import com.tibco.bw.service.tns.wsdl.WsdlGenerationPolicyRegistry;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.conf.MessageBindingDesc;
import com.tibco.plugin.share.soap.conf.PortBindingDesc;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultHTTPPortBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultJMSPortBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultOperationBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultOperationEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpTransportConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsTransportConf;
import com.tibco.plugin.share.soap.errors.SoapPluginExceptionsLoader;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Event source that exposes one SOAP operation and passes each request received on it to the
 * process engine through newEvent.
 */
public class SOAPEventSource extends EventSource implements PluginConstants
{
	/**
	 * Rebuilt on every factoryResource call; all service, endpoint and schema settings below are
	 * read from it.
	 */
	private SoapServiceConfig mConfig;

	/**
	 * Created in registerService during init; activate, deactivate and destroy all use it.
	 */
	private DefaultService service;

	/**
	 * Set only after service.activate succeeds and cleared by deactivate, so repeated calls in the
	 * same state only log a trace.
	 */
	private boolean mbActive;

	private SoapLogger mLogger;

	/**
	 * Assigned in registerWithEngine; unregisterFromEngine uses this same instance to remove the
	 * service.
	 */
	private SoapEngineConfig mSoapEngineConfig;
	
	/**
	 * Assigned by buildServiceConfiguration each time the service configuration is built.
	 */
	private SoapEndpointConfiguration soapEndpointConfiguration;

	/**
	 * Runs once at class load, registering the message bundles under the SOAPPLUGIN, COMMON and UI
	 * properties keys before any instance reports configuration errors.
	 */
	static
	{
		ConfigErrorsHelperBW.addResourceBundle("SOAPPLUGIN", "com.tibco.plugin.share.soap.errors.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.SOAPEventSourceUI", "com.tibco.plugin.soap.Resources");
	}

	@Override
	public void init(EventSourceContext context) throws ActivityException
	{
		super.init(context);
		
		// The shared service domain is set up first; destroy always tears it down again in its
		// finally block.
		ServiceDomain.init(repoAgent, context.getEngineContext());
		
		mLogger = new SoapLogger(context);
		mLogger.trace("Initializing the event source");

		// Rebuilds mConfig so the engine registration and the service below use the current
		// configuration parameters.
		factoryResource();

		try
		{
			// The process URL is passed both as the process URI and as the process path.
			registerWithEngine(mConfig, mConfig.getOperationName(), mConfig.getProcessURL(), mConfig.getProcessName(), mConfig.getProcessURL(),
					getName(), mConfig.getScopedProvider(), mConfig.getRepoAgent().getRepoURI("/"), Engine.getEngineContext().getEngineName());
		}
		catch (SoapServiceConfigurationException e)
		{
			// Engine configuration failures surface as an ActivityException, and the service is
			// then never built.
			throw new ActivityException("SoapServiceConfigurationError", null, e);
		}

		// Runs after engine registration, because registerWithEngine attaches the engine config to
		// mConfig.
		registerService();

		// Schema dumps are produced only when the trace policy is set.
		if (Policy.isSet("com.tibco.plugin.soap.trace.schema"))
		{
			DebugUtils.report(getURI() + " - Output Class", getOutputClass());

			if (getErrorClasses() != null)
			{
				for (int i = 0; i < getErrorClasses().length; i++)
				{
					DebugUtils.report(getURI() + " - Error Class[" + i + "]", mConfig.getErrorClasses()[i]);
				}
			}
		}
	}

	/**
	 * Builds the service configuration, derives the service URI from the process model name and
	 * path-encodes it, then creates, initializes and registers the DefaultService together with
	 * its WSDL generation policy.
	 */
	private void registerService() throws ActivityException
	{
		final ServiceConfiguration configuration = buildServiceConfiguration();
		String uri = ServiceUriUtils.createServiceUriFromRelativePath(this.context.getProcessModelName());
		try {
			// If encoding fails, the stack trace is printed and the unencoded URI is kept.
			uri = URIUtil.encodePath(uri);
		} catch (URIException e) {
			e.printStackTrace();
		}

		service = new DefaultService(mConfig.getServiceQName(), uri);

		// 0 = request/reply, 1 = one-way
		int runMode = mConfig.isRequestReply() ? 0 : 1;
		// The factory receives the run mode, so each event context it creates knows whether a
		// reply is expected.
		SoapEventContextFactory eventContextFactory = new SoapEventContextFactory(runMode);
		
		OperationProviderFactory opProvFact = null;
		
		// JMS endpoints get the JMS operation provider factory; every other endpoint gets the EVS
		// factory bound to this event source's context.
		if (mConfig.hasJmsEndpoint()) {
			opProvFact = new SoapJmsOperationProviderFactory();
		}
		else {
			opProvFact = new EvsOperationProviderFactory(this.context, eventContextFactory);
		}
		
		EvsServiceContext serviceContext = new EvsServiceContext(uri, this.context, eventContextFactory, opProvFact, this.repoAgent);
		// Namespace providers and the importer come from the process definition, the same sources
		// buildEndpointConfiguration uses.
		serviceContext.setSmNamespaceProvider(procDef.getProcessScopeProvider());
		serviceContext.setWsNamespaceProvider(procDef.getProcessScopeWsNsProvider());
		serviceContext.setNamespaceImporter(procDef.getNamespaceMapper());

		try
		{
			// The service is initialized before it is put in the temporary registry; if
			// initialization throws, it is unregistered again before the exception is wrapped.
			service.init(configuration, serviceContext);
			TempServiceRegistry.registerService(service);
			
			WsdlGenerationPolicy wsdlGenerationPolicy = new WsdlGenerationPolicy(getBooleanParam("embedSchemaComponents"),
					getBooleanParam("embedWsdlComponents"), getBooleanParam("embedJndiProperties"));
			// Registered under the same URI that destroy later passes to unregister.
			WsdlGenerationPolicyRegistry.register(uri, wsdlGenerationPolicy);
		}
		catch (ServiceInitException e)
		{
			TempServiceRegistry.unregisterService(service);

			throw new ActivityException("Unable to register service", null, e);
		}
	}

	private boolean getBooleanParam(String param)
	{
		// Reads the flag from the raw configuration parameters, not from mConfig.
		return SingleOpXiUtils.getBoolean(configParms, param);
	}
	
	/**
	 * Assembles the service configuration: one interface from the port type, an implementation
	 * whose single operation targets this event source, and one "soap" endpoint binding carrying
	 * the endpoint configuration.
	 */
	private ServiceConfiguration buildServiceConfiguration() throws ActivityException
	{
		final DefaultServiceConfiguration serviceConfiguration = new DefaultServiceConfiguration();
		serviceConfiguration.setName(mConfig.getServiceQName());

		final WsServiceInterface serviceInterface = new WsServiceInterface(mConfig.getPortTypeName(), mConfig.getWsPortType(), null);
		serviceConfiguration.addInterface(serviceInterface);

		final EvsInterfaceImplConfig interfaceImplConfiguration = new EvsInterfaceImplConfig();
		final EvsOperationImplConfig operationImplConfiguration = new EvsOperationImplConfig();
		// The event source URI ties the WS operation back to this event source as its
		// implementation target.
		operationImplConfiguration.setEventSourceName(getURI());

		interfaceImplConfiguration.setOperationImplTarget(mConfig.getWsOperationName(), operationImplConfiguration);
		serviceConfiguration.setInterfaceImplementation(serviceInterface, interfaceImplConfiguration);

		soapEndpointConfiguration = buildEndpointConfiguration();
		
		// When the mangled name is null, the port falls back to "defaultPort".
		String portName = NameUtils.mangleChildName(getName());
		if (portName == null) {
			portName = "defaultPort";
		}

		final DefaultEndpointBindingConfiguration endpointBinding = new DefaultEndpointBindingConfiguration(portName, serviceInterface, "soap",
				soapEndpointConfiguration);
		// The binding and the service configuration refer to each other.
		endpointBinding.setServiceConfiguration(serviceConfiguration);
		serviceConfiguration.addEndpointBinding(endpointBinding);

		return serviceConfiguration;
	}

	/**
	 * Builds the port-level descriptors for the configured transport, then a SoapPortConfiguration
	 * holding one operation with input, output and fault message configurations.
	 */
	private SoapEndpointConfiguration buildEndpointConfiguration() throws ActivityException
	{
		PortEndpointDesc portEndptDesc = null;
		PortBindingDesc portBindDesc = null;
				
		try
		{
			portBindDesc = null;
			portEndptDesc = null;
			int runMode = mConfig.isRequestReply() ? 0 : 1;
			
			// When both endpoint kinds are set, JMS is used because it is checked first; with
			// neither, a configuration error with code SOAPPLUGIN-100035 is raised.
			if (mConfig.hasJmsEndpoint()) {
				portEndptDesc = new DefaultSoapJmsPortEndpointDesc(mConfig, new DefaultSoapJmsTransportConf(mConfig));
				portBindDesc = new DefaultJMSPortBindingDesc(mConfig);
			}
			else if (mConfig.hasHttpEndpoint()) {
				portEndptDesc = new DefaultSoapHttpPortEndpointDesc(mConfig, new DefaultSoapHttpTransportConf(mConfig));
				portBindDesc = new DefaultHTTPPortBindingDesc(mConfig);
			}
			else {
				mLogger.throwConfigurationError("SOAPPLUGIN-100035");
			}
			
			ExpandedName portTypeName = mConfig.getPortTypeName();
			String transport = mConfig.getTransportProtocolScheme();
			ExpandedName serviceName = mConfig.getServiceQName();
			String serviceDescription = mConfig.getServiceDesc();
			
			EndpointConfiguration endpointConf = null;
			// The endpoint configuration follows the transport scheme string, which is checked
			// separately from the endpoint flags above; any scheme other than "http" or "jms"
			// throws.
			if (transport.equals("http")) {
				ExpandedName httpAttribute = null;
				endpointConf = new DefaultHttpPortConfiguration4Soap(httpAttribute, repoAgent, portEndptDesc, 
						new DefaultBwHttpChannelType(), portTypeName, procDef.getProcessScopeProvider(), procDef.getProcessScopeWsNsProvider());
			}
			else if (transport.equals("jms")) {
				ExpandedName jmsAttribute = null;
				endpointConf = new DefaultJmsPortConfiguration4Soap(jmsAttribute, repoAgent, portEndptDesc, 
					new DefaultJmsChannelType(), portTypeName, procDef.getProcessScopeProvider(), procDef.getProcessScopeWsNsProvider());	
				// JMS ports also need per-operation receiver and sender settings on the endpoint
				// configuration.
				addJmsOperation(mConfig.getWsOperationName(), endpointConf);
			}
			else {
				throw new RuntimeException("Transport not supported");
			}			
							
			SoapPortConfiguration portConfiguration =  new SoapPortConfiguration(mConfig, null, endpointConf, serviceName, serviceDescription, repoAgent, portTypeName, portBindDesc, portEndptDesc, new DefaultSoapChannelType(), engine, procDef.getProcessScopeProvider(), procDef.getProcessScopeWsNsProvider());
			
			DefaultOperationBindingDesc opBindDesc = new DefaultOperationBindingDesc(mConfig);
			DefaultSoapOperationConfiguration operationConfiguration = new DefaultSoapOperationConfiguration(portConfiguration, mConfig.getWsOperationName());

			// One SOAP version string is read once and shared by the input, output and fault
			// messages.
			String version = SingleOpXiUtils.getString(getConfigParms(), "soapVersion");		

			//input
			DefaultSoapMessageConfiguration inputMessageConfiguration = new DefaultSoapMessageConfiguration(0, version);
			inputMessageConfiguration.setHeadersBindingsAsXiNode(SingleOpXiUtils.getChild(getConfigParms(), "inputHeadersMessage"));
			
			// Each child of this node is expected to have "part" and "type" children; for example,
			// part "doc" with type "application/pdf" adds the binding ("doc", "application/pdf").
			XiNode attachmentBindings = SingleOpXiUtils.getChild(getConfigParms(), "inputAttachmentBindings");
			if (attachmentBindings != null) 
			{		
				for(Iterator ite = attachmentBindings.getChildren(); ite.hasNext(); )
				{		
					XiNode child = (XiNode)ite.next();
					XiNode part = SingleOpXiUtils.getChild(child, "part");
					XiNode contentType = SingleOpXiUtils.getChild(child, "type");
					inputMessageConfiguration.addAttachmentBinding(new DefaultAttachmentBinding(part.getStringValue(), contentType.getStringValue()));
				}	
			}
			// The raw node is stored as well, including when it is null.
			inputMessageConfiguration.setAttachmentBindingsAsXiNode(attachmentBindings);
			operationConfiguration.setInputConfiguration(inputMessageConfiguration);

			//output
			DefaultSoapMessageConfiguration outputMessageConfiguration = new DefaultSoapMessageConfiguration(1, version);
			outputMessageConfiguration.setHeadersBindingsAsXiNode(SingleOpXiUtils.getChild(getConfigParms(), "outputHeadersMessage"));
			
			// Output attachments are read the same way as input attachments, from the
			// outputAttachmentBindings node.
			attachmentBindings = SingleOpXiUtils.getChild(getConfigParms(), "outputAttachmentBindings");
			if (attachmentBindings != null) 
			{	
				for(Iterator ite = attachmentBindings.getChildren(); ite.hasNext(); )
				{		
					XiNode child = (XiNode)ite.next();
					XiNode part = SingleOpXiUtils.getChild(child, "part");
					XiNode contentType = SingleOpXiUtils.getChild(child, "type");
					outputMessageConfiguration.addAttachmentBinding(new DefaultAttachmentBinding(part.getStringValue(), contentType.getStringValue()));
				}	
			}

			outputMessageConfiguration.setAttachmentBindingsAsXiNode(attachmentBindings);
			operationConfiguration.setOutputConfiguration(outputMessageConfiguration);

			//fault
			DefaultSoapMessageConfiguration faultMessageConfiguration = new DefaultSoapMessageConfiguration(2, version);
			operationConfiguration.setFaultConfiguration(faultMessageConfiguration);
			
			// Encoding is applied only after all three message configurations exist, since each
			// call writes into one of them.
			applyEncoding(WsMessageKind.INPUT, opBindDesc, inputMessageConfiguration);
			applyEncoding(WsMessageKind.OUTPUT, opBindDesc, outputMessageConfiguration);
			applyEncoding(WsMessageKind.FAULT, opBindDesc, faultMessageConfiguration);
			
			// The SOAP action and the style come from the operation binding description, not from
			// the configuration parameters.
			operationConfiguration.setSoapAction(opBindDesc.getAction());
			operationConfiguration.setStyle(opBindDesc.getStyle().toString());
			
			// The same WS operation name is used as the registration key and as the port's current
			// operation.
			portConfiguration.addOperationConfiguration(mConfig.getWsOperationName(), operationConfiguration);
			portConfiguration.setOperationName(mConfig.getWsOperationName());
			portConfiguration.setOperationBindingDesc(opBindDesc);
			portConfiguration.setOperationEndpointDescr(new DefaultOperationEndpointDesc(mConfig));
			
			return portConfiguration;											
		}
		catch (Exception e)
		{
			// Every failure above, including the unsupported-transport RuntimeException, is
			// reported with the same message.
			throw new ActivityException("Unable to register service", null, e);
		}
	}
	
	/**
	 * Only the first message binding of the given kind is used; when there is none, the message's
	 * encoding stays unset.
	 */
	private void applyEncoding(WsMessageKind msgKind, DefaultOperationBindingDesc opBindDesc, DefaultSoapMessageConfiguration messageConfiguration)
	{
		MessageBindingDesc[] msgBindingDesc = opBindDesc.getMessages(msgKind);
			
		if (msgBindingDesc != null && msgBindingDesc.length > 0) {
						 
						 String encodingStyle = msgBindingDesc[0].getBodyBinding().getEncodingStyle();
						
						// Encoded bodies also take the body namespace; anything not encoded is
						// marked "literal" without a namespace.
						if (msgBindingDesc[0].getBodyBinding().isEncoded()) {
							messageConfiguration.setEncoding("encoded");
							messageConfiguration.setNamespace(msgBindingDesc[0].getBodyBinding().getNamespace());						
						}
						else {
							messageConfiguration.setEncoding("literal");												
						}
		}
	}
	
	/**
	 * Adds JMS settings for one operation: a receiver for the input and senders for the output and
	 * fault. The endpoint configuration must be a DefaultJmsPortConfiguration4Soap, since it is
	 * cast to that type throughout.
	 */
	private void addJmsOperation(String operationName, EndpointConfiguration endpointConf)
	{
		DefaultJmsOperationConfiguration operationConfiguration = new DefaultJmsOperationConfiguration();

		DefaultJmsReceiverConfiguration receiverConfiguration = new DefaultJmsReceiverConfiguration((DefaultJmsPortConfiguration4Soap)endpointConf);
		operationConfiguration.setInputConfiguration(receiverConfiguration);		
		operationConfiguration.setOutputConfiguration(new DefaultJmsSenderConfiguration((DefaultJmsPortConfiguration4Soap)endpointConf, 1));
		operationConfiguration.setFaultConfiguration(new DefaultJmsSenderConfiguration((DefaultJmsPortConfiguration4Soap)endpointConf, 2));

		// A subscription name is copied only for durable subscriptions.
		boolean durable = ((DefaultJmsPortConfiguration4Soap)endpointConf).isDurable();
		receiverConfiguration.setDurable(durable);
		if (durable)
			receiverConfiguration.setSubName(((DefaultJmsPortConfiguration4Soap)endpointConf).getSubName());

		((DefaultJmsPortConfiguration4Soap)endpointConf).addOperationConfiguration(operationName, operationConfiguration);
	}

	/**
	 * Marks domain initialization done and starts the service; on the inactive path this runs
	 * again after each deactivate.
	 */
	public void activate() throws ActivityException
	{
		if (!mbActive)
		{
			ServiceDomain.getInstance().serviceInitializationDone();
			
			try
			{
				service.activate();
			}
			catch (IOException e)
			{
				// On IOException, mbActive stays false, so a later activate retries.
				throw new ActivityException("An IO exception was thrown while trying to start the service", null, e);
			}
			mbActive = true;
			mLogger.trace("Activated the service");
		}
		else
		{
			mLogger.trace("Tried to activate an activated service");
		}
	}

	/**
	 * Stops the service only when it is active; the service object stays available for a later
	 * activate or destroy.
	 */
	public void deactivate()
	{
		if (mbActive)
		{
			service.deactivate();
			mbActive = false;
			mLogger.trace("Deactivated the service");
		}
		else
		{
			mLogger.trace("Tried to deactivate a deactivated service");
		}
	}

	/**
	 * Undoes init: drops the WSDL policy, destroys the service, removes the engine registration,
	 * then the registry entry. ServiceDomain.destroy runs even if one of these steps throws.
	 */
	public void destroy()
	{
		try
		{
			// Despite the variable name, this holds the service QName, which is used only for
			// trace messages.
			ExpandedName operationName = mConfig.getServiceQName();
			mLogger.trace("Destroying the service: " + operationName);
			
			WsdlGenerationPolicyRegistry.unregister(service.getServiceUri());
			
			service.destroy();
			
			mLogger.trace("Unregistering the service: " + operationName);
			unregisterFromEngine(mConfig);
			TempServiceRegistry.unregisterService(service);
		}
		finally
		{
			ServiceDomain.destroy();
		}
	}

	/**
	 * The event's output is the incoming SOAP request, so the input class of the configuration is
	 * returned; before any configuration exists, the result is null.
	 */
	public SmElement getOutputClass()
	{
		if (mConfig == null)
			return null;
		return mConfig.getInputClass();
	}

	/**
	 * Error terms are loaded for five named exception classes, with an empty element array passed
	 * in.
	 */
	public SmParticleTerm[] getErrorTerms()
	{
		String[] classNames = new String[] { "InvalidEnvelopeException", "InternalException",
				"ConfigurationException", "DeserializationException", "ServerException" };
		SmElement[] elementClasses = new SmElement[0];
		return SoapPluginExceptionsLoader.getInstance().getErrorClasses(elementClasses, classNames);
	}

	public RepoAgent getRepoAgent()
	{
		return repoAgent;
	}

	/**
	 * Called with a parsed request; nothing is delivered when no context has been set.
	 */
	protected void newEvent(XiNode document, SoapEventContext eventContext)
	{
		if (context != null)
		{
			mLogger.trace("Received a new message for this SOAP event source");
			context.newEvent(document, (EventContext) eventContext);
		}
	}
	
	/**
	 * Once the superclass has stored the new parameters, mConfig is rebuilt from them.
	 */
	@Override
	public void setConfigParms(XiNode configParms, RepoAgent ra, ProcessDefinitionContext pdc)
		throws ActivityException
	{
		super.setConfigParms(configParms, ra, pdc);
		factoryResource();
	}

	/**
	 * Builds mConfig from the process definition and the current parameters. The service path is
	 * path-encoded and kept unencoded if encoding fails, and an empty description is used when
	 * there is no context yet.
	 */
	public void factoryResource()
	{
		String projectRelPath = NameUtils.getServicePath(procDef.getName());
		
		try {
			projectRelPath = URIUtil.encodePath(projectRelPath);
		} catch (URIException e) {
			e.printStackTrace();
		}
		
		String processDescription = procDef.getDescription();
		String eventSourceDescription = context != null ? context.getDescription() : "";
		String eventSourceName = NameUtils.getChildName(getURI());

		mConfig = new SoapServiceConfig(repoAgent, getConfigParms(), processDescription, eventSourceName, eventSourceDescription, projectRelPath,
				procDef.getNamespaceMapper(), procDef.getProcessScopeWsNsProvider(), procDef.getProcessScopeProvider(), true);
		// The configuration is reconfigured with the same parameters right after construction.
		mConfig.reconfig(getConfigParms());
	}

	public String getReplyGroup()
	{
		// The reply group name is the fixed string "soap".
		return "soap";
	}

	public Object getPartnerInfo()
	{
		// Partner info is the current SOAP service configuration.
		return getResource();
	}

	public SoapServiceConfig getResource()
	{
		return mConfig;
	}

	public SoapLogger getLogger()
	{
		return mLogger;
	}

	public boolean isActive()
	{
		return mbActive;
	}

	@Override
	public ConfigError[] getConfigErrors()
	{
		// Validation is delegated to the shared validator with the current configuration.
		return SOAPActivitiesConfValidator.getConfigErrors(mConfig, null);
	}

	/**
	 * Gets the default engine config for the repository URI, remembers it, attaches it to mConfig,
	 * describes the service and its single operation, initializes the Hawk method, and only then
	 * adds the service.
	 */
	private void registerWithEngine(ISoapServiceConfig serviceConfig, String operationName, String processUri, String processName, String processPath,
			String partnerName, IRepoAgent repoAgent, String repoURI, String engineName) throws SoapServiceConfigurationException
	{
		SoapEngineConfig engineConfig = SoapEngineConfig.getDefaultInstance(repoURI, repoAgent);
		mSoapEngineConfig = engineConfig;
		mConfig.setSoapEngineConfig(mSoapEngineConfig);

		// The engine name is read from the engine context, not from the engineName parameter.
		ServiceImplementationConfig serviceImplConfig = new ServiceImplementationConfig(Engine.getEngineContext().getEngineName(), 
				engineConfig, repoAgent);
		serviceImplConfig.setService(processName, processUri, 100);

		serviceImplConfig.addOperation(operationName, partnerName, processPath, 1);

		SoapBindingHawkDriver.initializeHawkMethod(engineConfig);

		engineConfig.addService(serviceConfig, serviceImplConfig);
	}

	/**
	 * Removes the service before destroying the Hawk method, then destroys all engine configs.
	 */
	private void unregisterFromEngine(ISoapServiceConfig serviceConfig)
	{
		mSoapEngineConfig.removeService(serviceConfig);
		SoapBindingHawkDriver.destroyHawkMethod(mSoapEngineConfig);
		SoapEngineConfig.destroyAll();
	}
}
