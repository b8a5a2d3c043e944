/*
 * Runs as a process event source that waits for notifications on a partner operation and hands
 * them to the event source context. setConfigParms reads the partner and operation names, checks
 * the operation's exchange pattern and builds the output element from the operation's output
 * message, collecting problems as config errors. init then creates the service partner from its
 * configuration location. For a SOAP partner not over HTTPS, init builds a SOAP engine
 * configuration (factoryResource) and a JMS receiver (initReceiver). activate starts that
 * receiver, or for an "amx" partner installs a NotificationHandler on the engine's reference
 * proxy; deactivate and destroy act on the receiver only.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import com.tibco.ae.tools.palettes.servicepalette.MessageCode;
import com.tibco.bw.binding.amx.common.runtime.proxy.AMXEndpointProxyRegistryRegistry;
import com.tibco.bw.binding.amx.common.runtime.proxy.AMXNotificationHandler;
import com.tibco.bw.binding.amx.common.runtime.proxy.AMXReferenceProxy;
import com.tibco.bw.platform.PluginsLoader;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.OperationInvoker;
import com.tibco.bw.service.binding.soap.client.ReceiveNotificationJmsConfigurationWrapper;
import com.tibco.bw.service.binding.soap.client.SoapServicePartner;
import com.tibco.bw.service.binding.soap.config.adapter.SoapJmsReceiverSchema;
import com.tibco.bw.service.binding.soap.jms.ReceiveNotificationJmsConnectionConfiguration;
import com.tibco.bw.service.binding.soap.jms.ReceiveNotificationJmsEventContextFactory;
import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.client.ServicePartnerFactory;
import com.tibco.bw.service.config.PartnerBindingConfiguration;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.bw.service.config.impl.DefaultPartnerBindingConfiguration;
import com.tibco.bw.service.config.impltype.bwpd.errors.BwImplTypeErrors;
import com.tibco.bw.service.config.impltype.bwpd.impl.BwInterfaceImplConfigFactory;
import com.tibco.bw.service.config.pc.Partner;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapRequestor;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bwpd.configuration.impl.DefaultBWPartner;
import com.tibco.pe.core.Engine;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.Processor4EventSourceContext;
import com.tibco.plugin.share.soap.errors.SoapPluginExceptionsLoader;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.config.impl.SoapMultipleOpRequestConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.processors.context.ServiceContext;
import com.tibco.spin.soap.processors.context.SoapEngineContext;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.xml.WsdlToSchemaUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.helpers.mep.MessageExchangePattern;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReceivePartnerNotificationActivity extends EventSource implements OperationInvoker {
    /**
     * Built by factoryResource and read by initReceiver and createOperationContext; it stays null
     * until factoryResource succeeds, so that order must hold.
     */
    private SoapMultipleOpRequestConfig mConfig;


    // -----
    // Static initializer.
    static {
        // Registers the message bundles once at class load so config errors under these codes can
        // be resolved; a failure is printed and the class still loads.
        try {
            ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
            ConfigErrorsHelperBW.addResourceBundle(MessageCode.SERVICE_BW_MSG_CODE, MessageCode.SERVICE_BW_MSG_BUNDLE);
    
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * The name of the partner we are using.
     */
    protected String partnerName;


    /**
     * The name of the operation we are using.
     */
    protected String operationName;
    
    
    /**
     * The parsed operation QName.
     */
    protected ExpandedName operationQn;


    /**
     * The class representing the OUTPUT body of the operation, as an SmElement.
     * null if no output.
     */
    protected SmElement outputType = null;

    
    /**
     * A map of faults types we might throw, indexed by QName.
     */
    protected HashMap faultNames = new HashMap();


    private Operation operation;    


    /**
     * The set of partner receivers we want to add ourselves to.
     */
    protected List senders = new ArrayList();


    /** Any config error we encounter during init(). */
    protected ArrayList configErrors = new ArrayList();
    
    private IRepoAgent provider;

    protected ThreadPool threadPool;
    
    


    /**
     * The output term of this activity.
     */
    public SmParticleTerm getOutputTerm() {
        // Same element as getOutputClass; null when setConfigParms found no usable output message.
        return getOutputClass();
    }


    /**
     * The output type of this activity.  Each instance can contain one (and
     * only one) element.
     */
    public SmElement getOutputClass() {
        return this.outputType;
    }

    /** The configuration errors recorded so far, for the engine. */
    public com.tibco.pe.plugin.ConfigError[] getConfigErrors() {
        // Holds only errors from the latest setConfigParms call plus any added later by init,
        // since setConfigParms clears the list first.
        return ConfigErrorsHelperBW.toConfigErrorArray(configErrors);
    }


    /**
     * This activity throws some well-known exception.
     */
    public SmParticleTerm[] getErrorTerms() {
        // Names of the exception classes this activity declares; the loader turns them into error
        // terms, with an empty array passed alongside.
        String[] classes = new String[] {
            "InvalidEnvelopeException",
            "InternalException",
            "ConfigurationException",
            "DeserializationException",
        };
        SmElement[] exceptions = new SmElement[0];
        SoapPluginExceptionsLoader foo = SoapPluginExceptionsLoader.getInstance();
        return foo.getErrorClasses(exceptions, classes);
    }

    
    /**
     * Reads the partner and operation from the configuration and derives the output type.
     */
    public void setConfigParms(XiNode bsp, RepoAgent resources) throws ActivityException {
    	super.setConfigParms(bsp, resources);
    	
    	// Reset first so a repeated configuration starts without errors or an output type left
    	// from an earlier call.
    	this.configErrors.clear();
    	this.outputType = null;

        this.partnerName = XiChild.getString(bsp, DefaultServiceConstants.PARTNER_QN);
        this.operationName = XiChild.getString(bsp, DefaultServiceConstants.OPERATION_QN);
        
        // Missing names are recorded but do not stop processing; the later lookup then runs with
        // the null or blank names.
        if (this.partnerName == null  ||  this.partnerName.trim().equals("")) {
            configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
                      TraceMessageBW.build("BW-COMMON-100301"), null));
        }


        if (this.operationName == null  ||  this.operationName.trim().equals("")) {
            configErrors.add(ConfigErrorsHelperBW.createConfigError(2,
                      TraceMessageBW.build("BW-COMMON-100302"), null));
        }

        // Without a process definition no partner operation can be checked, so only the name
        // checks apply.
        if (procDef == null)
        {
        	return;
        }
        
        WsOperation op = procDef.getPartnerOperation(this.partnerName, this.operationName);
        // An unknown partner or operation, and each of the three rejected exchange patterns,
        // records an error and returns, leaving operationQn and outputType unset; only other
        // patterns go on.
        if (op == null) {
              configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		  TraceMessageBW.build("BW-COMMON-100317", this.partnerName, this.operationName), null));

              return;
        } 
        else if (MessageExchangePattern.ONE_WAY.matchesPattern(op.getPattern())) {
              configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		  TraceMessageBW.build("ONE-WAY MEP is not supported by this activity"), null));

              return;
        }
        else if (MessageExchangePattern.REQUEST_RESPONSE.matchesPattern(op.getPattern())) {
              configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		  TraceMessageBW.build("IN-OUT MEP is not supported by this activity"), null));

              return;
        }
        else if (MessageExchangePattern.SOLICIT_RESPONSE.matchesPattern(op.getPattern())) {
              configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		  TraceMessageBW.build("BW-COMMON-100315"), null));

              return;
        }


        // Qualifies the configured operation name with the namespace of the port type that owns
        // the operation, e.g. namespace N and name "notify" give {N}notify.
        this.operationQn = ExpandedName.makeName(((WsPortType)op.getParent()).getName().getNamespaceURI(), operationName);

        WsOperationMessage[] out = op.getMessages(WsMessageKind.OUTPUT);

        MutableSchema schema = null;
        
        // If there is a WSDL output, then this activity has an output type.
        if (out != null  &&  out.length > 0) {
            // Only the first output message is used; if it carries no message, outputType stays
            // null and no error is recorded.
            WsMessage msg = out[0].getMessage();
            if (msg != null) {
                this.outputType = WsdlToSchemaUtil.createElement(msg);
                schema = (MutableSchema) outputType.getSchema();   
            }
        } else {
              configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		  TraceMessageBW.build("Operation needs OUTPUT message."), null));
        }
        
        try {
            if (schema != null) {
                // The generated element's schema is locked before use; a lock failure is recorded
                // with the exception message as detail.
                schema.lock(new DefaultSchemaErrorHandler());       
            }
        } catch (SmException ex) {
            configErrors.add(ConfigErrorsHelperBW.createConfigError(2, 
            		TraceMessageBW.build("BW-COMMON-100047"), ex.getMessage()));     
        }
    }

    


    /**
     * Initialize for operation.
     * @param ctx Context for event handling
     */
    public void init(EventSourceContext ctx) throws ActivityException {
        super.init(ctx);

        try {			
			// Needs partnerName from setConfigParms; the partner and its configuration are kept in
			// fields that initReceiver and activate read.
			partner = createServicePartner2();
			
			// For any non-SOAP partner, such as the "amx" type handled in activate, nothing more
			// is set up here and receiver stays null.
			if (!SoapServicePartner.PARTNER_TYPE.equals(partner.getType())) {
				// Not a soap binding. Don't init anything.
				return;
			}
			
			PartnerConfiguration pc = partner.getConfiguration();
			
			partnerConfig = pc;
			// The cast assumes a SOAP partner's configuration extension is a
			// SoapEndpointConfiguration. factoryResource must run before initReceiver because the
			// receiver's event context factory uses mConfig.
			if (!((SoapEndpointConfiguration) ((DefaultPartnerConfiguration) partnerConfig)
					.getConfigurationExt()).isOverHttps()) {
				// Initialize Service engine and service.

				factoryResource();

				initReceiver();
				receiver.init(new Processor4EventSourceContext(ctx));
			} else {
				// Over HTTPS only a config error is recorded and init returns normally, with
				// receiver left null, so activate, deactivate and destroy do nothing with it.
				configErrors
						.add(ConfigErrorsHelperBW
								.createConfigError(
										2,
										TraceMessageBW
												.build("OUT MEP is not supported for SOAP/HTTP"),
										null));
			}
		} catch (Exception e) {			
			// Failures are printed and rethrown as an AEException carrying only the message.
			e.printStackTrace();

			// Any failure, including a missing or malformed configuration location, is printed and
			// surfaces as an AEException carrying the original message.
			throw new AEException(e.getMessage());
		}
    }
    
    private void initReceiver()
			throws ActivityException {
		SoapEndpointConfiguration epConfig = ((SoapEndpointConfiguration) ((DefaultPartnerConfiguration) partnerConfig)
				.getConfigurationExt());
		WsPort port = ((DefaultWsdlEndpointReference) partnerConfig
				.getEndpointReference()).getPort();

		WsOperationReference operationReference = null;
		// Walks the binding operations looking for the one whose local name equals operationName;
		// the loop stops at the first match.
		Iterator<?> itr = port.getBinding().getOperations();
		while (itr.hasNext()) {
			operationReference = (WsOperationReference) itr.next();

			if (operationReference.getName().getLocalName()
					.equals(operationName)) {
				// operation with same name found...
				break;
			}
		}

		// Wraps the endpoint configuration, port and matched binding operation for the JMS
		// receiver.
		ReceiveNotificationJmsConfigurationWrapper config = new ReceiveNotificationJmsConfigurationWrapper(
				epConfig, port, operationReference, 1);

		// connection configuration wrapper.
		config
				.setConnectionConfiguration(new ReceiveNotificationJmsConnectionConfiguration(
						epConfig));

		// Events the receiver produces are built by a factory holding the SOAP request config and
		// an operation context for operationName.
		receiver = new JMSReceiver(new ReceiveNotificationJmsEventContextFactory(
				mConfig, createOperationContext()));

		// Configures the receiver from a schema view of the wrapper plus the engine's repository
		// agent and context; receiver.init in init runs after this.
		receiver.setConfigParms(
				new SoapJmsReceiverSchema(config), Engine.getRepoAgent(), Engine
						.getEngineContext());
	}
	
	private OperationContext createOperationContext() {
		// Builds the engine, service and operation contexts from mConfig, looking up the binding
		// configuration of operationName.
		SoapEngineContext mContext = new SoapEngineContext(mConfig
				.getSoapEngineConfig());
		ServiceContext serviceContext = new ServiceContext(mConfig, mContext,
				true);
		IOperationBindingConfig operationConfig = ConfigUtils
				.getOperationBindingConfig(mConfig, operationName);
		return new OperationContext(operationConfig, serviceContext,
		false, operationName);
	}

    


    public ExpandedName getOperationQn() {
        return operationQn;
    }




    public Operation getOperation() {
        return operation;
    }

    public String getPartnerName() {
        return partnerName;
    }


    /**
     * Builds the SOAP engine configuration for the partner's service and port, registers the
     * service under the process name and the operation under this activity's name, then creates
     * mConfig and adds it to the engine configuration. A configuration exception is printed and
     * not rethrown.
     */
    public void factoryResource() 
    {
    	try
    	{
	        DefaultWsdlEndpointReference epr = (DefaultWsdlEndpointReference) partnerConfig.getEndpointReference();
	        WsPort port = epr.getPort();
	        ExpandedName serviceQN = epr.getService().getName();
	        String portName = port.getLocalName();
	        String processorName = procDef.getName();
	        SoapEngineConfig engineConfig =  SoapEngineConfig.getDefaultInstance(
	                                        repoAgent.getRepoURI("/"), getProvider());

	        ServiceImplementationConfig serviceProvider = new ServiceImplementationConfig(Engine.getEngineContext().getEngineName(), engineConfig, getProvider());

	        // Add engine to config
	        serviceProvider.setService(serviceQN.getLocalName(), processorName, 100);

	        // Add operation to config

	        serviceProvider.addOperation(this.operationName, this.getName(), this.procDef.getName(), 1);
	        mConfig = new SoapMultipleOpRequestConfig(serviceQN, portName, getProvider(), port.getWsdl());
	        mConfig.setSoapEngineConfig(engineConfig);        
	        engineConfig.addService(mConfig, serviceProvider);
    	}
    	catch (SoapServiceConfigurationException ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    protected IRepoAgent getProvider()
    {
        // Created on first use from the process definition's namespace providers and mapper, then
        // cached for later calls; procDef must be set by then.
        if (this.provider == null)
        {
        	WsNamespaceProvider wsNSProvider = this.procDef.getProcessScopeWsNsProvider();
            SmNamespaceProvider smNSProvider = this.procDef.getProcessScopeProvider();
            NamespaceImporter nsMapper = this.procDef.getNamespaceMapper();
            this.provider = 
                SoapRequestor.createProvider(
                    this.repoAgent, 
                    nsMapper,
                    wsNSProvider,
                    smNSProvider);
        }
        return this.provider;
    }
    	    

	/**
	 * Created in init; its type decides what init and activate set up.
	 */
	private ServicePartner partner;

	private PartnerConfiguration partnerConfig;
	/**
	 * Non-null only after a non-HTTPS SOAP init; the lifecycle methods check it before use.
	 */
	private JMSReceiver receiver;
	
	/**
	 * Used for "amx" partners: each notification received through the reference proxy becomes a
	 * new event on the context captured at activate time.
	 */
	protected class NotificationHandler implements AMXNotificationHandler
	{		
		protected EventSourceContext ctx;
	    
		public NotificationHandler(EventSourceContext ctx)
		{
			this.ctx = ctx;
		}
        
		public void process(XiNode event) 
        {				
			ctx.newEvent(event, new ReceiveNotificationEventContext());
		} 		
     
	}
	
	protected void newEvent(XiNode event, EventContext ctx) 
	{
		// Events arriving while no context is set are dropped.
		if( context != null ) 
		{
			context.newEvent(event, ctx);
		}
	}

	protected class ReceiveNotificationEventContext extends EventContext {
		@Override
		public XiNode postProcess(XiNode data) throws ActivityException {		
			// Hands the notification data through without transformation.
			return data;
		}
	}

	@Override
	public void registerServicePartner(String partnerName, ServicePartner p) {
		
	}	
	
	public void activate() throws ActivityException {
		try {
			// The SOAP branch needs a receiver, which exists only after a non-HTTPS init; if init
			// did not set partner, this call fails and is rethrown as an AEException.
			if (SoapServicePartner.PARTNER_TYPE.equals(partner.getType())
					&& receiver != null) {
				receiver.activate();
			} else if ("amx".equals(partner.getType())) {
				// The proxy is looked up in the running engine's registry by the process namespace
				// and the partner name, e.g. namespace N and partner "p" give {N}p.
				ExpandedName partnerQName = ExpandedName.makeName(procDef
						.getNamespace(), this.partnerName);
				AMXReferenceProxy proxy = (AMXReferenceProxy) AMXEndpointProxyRegistryRegistry
						.getInstance(Engine.getEngineContext().getEngineName())
						.getReferenceProxy(partnerQName);

				// A missing proxy is an error, rethrown below as an AEException with this message.
				if (proxy == null) {
					throw new RuntimeException("Reference proxy for "
							+ partnerQName + " not available");
				}

				proxy.setNotificationHandler(new NotificationHandler(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new AEException(e.getMessage());
		}
	}
	
	public void deactivate() {
		// Acts only when a JMS receiver was created in init.
		if (receiver != null) {
			receiver.deactivate();
		}
	}


	public void destroy() {
		if (receiver != null) {
			receiver.destroy();
		}
	}

	public boolean isActive() {
		return false;
	}
	
	/**
	 * Supplies the partner factory with the partner configuration, the process's namespace
	 * helpers, the outer repository agent and the partner looked up by partnerName.
	 */
	protected class PartnerContextImpl implements PartnerContext {
		private PartnerConfiguration partnerConfiguration;
		private WsNamespaceProvider wsNamespaceProvider = null;
		private NamespaceImporter namespaceImporter = null;
		private SmNamespaceProvider smNamespaceProvider = null;
		
		public PartnerContextImpl(
				PartnerConfiguration partnerConfiguration,
				WsNamespaceProvider nsProvider,
				NamespaceImporter namespaceImporter,
				SmNamespaceProvider smNamespaceProvider) {
			this.partnerConfiguration = partnerConfiguration;
			this.wsNamespaceProvider = nsProvider;
			this.namespaceImporter = namespaceImporter;
			this.smNamespaceProvider = smNamespaceProvider;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.tibco.bw.service.client.PartnerContext#getRepoAgent()
		 */
		public RepoAgent getRepoAgent() {
			return repoAgent;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.tibco.bw.service.client.PartnerContext#getPartner()
		 */
		public Partner getPartner() {						
			// Looked up by name on each call rather than stored; procDef must be a ProcessReport.
			return ((ProcessReport) procDef).getProcessModel().getPartner(partnerName);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.tibco.bw.service.client.PartnerContext#getPartnerConfiguration()
		 */
		public PartnerConfiguration getPartnerConfiguration() {
			return partnerConfiguration;
		}

		/*
		 * (non-Javadoc)
		 * @see com.tibco.bw.service.client.PartnerContext#getSmNamespaceProvider()
		 */
		public SmNamespaceProvider getSmNamespaceProvider() {
			return smNamespaceProvider;
		}

		/*
		 * (non-Javadoc)
		 * @see com.tibco.bw.service.client.PartnerContext#getWsNamespaceProvider()
		 */
		public WsNamespaceProvider getWsNamespaceProvider() {
			return wsNamespaceProvider;
		}

		/*
		 * (non-Javadoc)
		 * @see com.tibco.bw.service.client.PartnerContext#getNamespaceImporter()
		 */
		public NamespaceImporter getNamespaceImporter() {
			return namespaceImporter;
		}
	}
	
	/**
	 * Resolves the partner declared in the process model under partnerName, loads its
	 * configuration, picks the factory class registered for its binding type, then creates and
	 * initializes the service partner.
	 */
	private ServicePartner createServicePartner2() throws ServiceConfigException, InstantiationException, IllegalAccessException {
		DefaultBWPartner partner = (DefaultBWPartner) ((ProcessReport) procDef)
				.getProcessModel().getPartner(partnerName);

		String configLocation = partner.getConfigurationLocation();

		// An empty configuration location, or one without '#', is rejected with a
		// ServiceConfigException naming the process.
		if (configLocation == null || configLocation.trim().length() < 1) {
			throw new ServiceConfigException(
					20,
					BwImplTypeErrors.RSC,
					"SC-BW-100008",
					new Object[] { procDef.getName(), partner.getLocalName() });
		}

		int index = configLocation.indexOf("#");
		if (index == -1) {
			throw new ServiceConfigException(
					20,
					BwImplTypeErrors.RSC,
					"SC-BW-100009",
					new Object[] { procDef.getName() });
		}

		// Splits at the first '#': for "a/b.xml#cfg" the part before, "a/b.xml", and the part
		// after, "cfg", are passed to the factory.
		PartnerConfiguration partnerConfig = BwInterfaceImplConfigFactory
				.getPartnerConfiguration(null, configLocation.substring(0,
						index), configLocation.substring(index + 1), repoAgent);
		DefaultPartnerBindingConfiguration bindingConfiguration = new DefaultPartnerBindingConfiguration(
				partner, partnerConfig);
		PartnerBindingConfiguration bindingConfig = bindingConfiguration;
		// Get the service partner factory class from the registered
		// PartnerBindingTypes class
		Class<?> partnerFactoryClass = PluginsLoader.getInstance()
				.getBindingTypes().getServicePartnerFactoryClass(
						bindingConfig.getBindingType());
		// The factory class needs an accessible no-argument constructor; instantiation errors
		// propagate to init.
		ServicePartnerFactory partnerFactory = (ServicePartnerFactory) partnerFactoryClass
				.newInstance();
		//Create the partner using the partner config and engine resources.	   	   	
		ServicePartner servicePartner = partnerFactory
				.createServicePartner(new PartnerContextImpl(partnerConfig,
						procDef.getProcessScopeWsNsProvider(), procDef
								.getNamespaceMapper(), procDef
								.getProcessScopeProvider()));

		
    	// The partner is initialized with its binding configuration before init receives it.
    	servicePartner.init(bindingConfig.getConfiguration());		
    	return servicePartner;
		}



}
