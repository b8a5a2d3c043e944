/*
 * Builds a SOAP port, reached over JMS or HTTP, on top of the BW port base class, and takes it
 * down again. init stores the endpoint configuration and implementation and derives the port's
 * qualified name. It then runs the pre hook, calls the subclass's initOperation for each operation
 * that has a SOAP operation configuration, runs the post hook, and finally initialises the
 * superclass. Subclasses use createSoapApplication to build an XDataAdapterSoaplet with its error
 * handler, security-derived DOM mode and optional input, output and fault context mappers. In
 * service mode it also registers a service configuration with the default SoapEngineConfig, which
 * clearSOAPRegistry later removes. destroy walks the same operations as init, then destroys the
 * superclass.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.InvalidChannelConfigException;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.ServiceImplementation;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.AttachmentPolicy;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter.SoapPortConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter4mops.SoapServiceConfigAdapter;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.hawk.SoapBindingHawkDriver;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.serviceAgent.ContextResourceUtils;
import com.tibco.bw.service.serviceAgent.SAServiceContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.SoapTypeUtilities;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.plugin.share.siapiplugin.bw.impl.DefaultBwPort;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.spin.SpinRepoAgent;
import com.tibco.plugin.share.soap.spin.SpinResourceResolver;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.security.SecurityPolicyUtils;
import com.tibco.spin.utils.ConfigUtils;
import com.tibco.spin.utils.NameUtils;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingRunner;
import com.tibco.xml.xdata.bind.ReadFromXSLT;
import com.tibco.xml.xdata.bind.RepoResolver;
import com.tibco.xml.xdata.bind.StylesheetContext;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This class is the abstraction of a SOAP-based JMS or HTTP port. SOAP port binding must
 * extend this class.
 */

public abstract class DefaultSoapEndpoint extends DefaultBwPort
{
	/**
	 * One logger category is shared by every instance; the costly message building sits behind
	 * isDebugEnabled or isInfoEnabled checks, so it only happens when that level is on.
	 */
	private static Log log = LogFactory.getLog("com.tibco.service.binding.soap");
	
			/**
			 * Created in the constructor from the service context's tracer and handed to every
			 * soaplet that createSoapApplication builds.
			 */
			SoapLogger soapLogger;
			/**
			 * Qualified name made from the implementation's namespace URI and this port's name;
			 * set by setUpBasicProperties and passed to SoapServiceConfigAdapter in
			 * createServiceConfig, so it is unset until init has begun.
			 */
			ExpandedName expandedName;

	/**
	 * The order matters: the fields must be assigned before any initOperation runs, because
	 * createSoapApplication and the type builders read configuration, implementation and
	 * expandedName. super.init runs only after every operation is set up, and a
	 * ServiceInitException from any earlier step skips it.
	 */
	public void init(EndpointConfiguration configuration, ServiceImplementation implementation)
		throws ServiceInitException
	{        
		setUpBasicProperties(configuration, implementation);
		preInitOperations();
		initOperations(implementation, configuration);
		postInitOperations();
        
		super.init(configuration, implementation);
	}

	/**
	 * Walks the implementation's operation names, not the configuration's, so an operation with no
	 * configuration entry is only logged at info level and gets no proxy. Each configuration entry
	 * must be a SoapOperationConfiguration, as the cast requires.
	 */
	protected void initOperations(ServiceImplementation implementation,EndpointConfiguration configuration) throws ServiceInitException
	{
		if(log.isDebugEnabled())        {
			log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+configuration.getEndpointAddress()+" ] - "                
					+ " Initialize Operation Proxies");
		}
		Iterator opNames = implementation.getOperationNames();
		while (opNames.hasNext())
		{
			String opName = (String) opNames.next();
			SoapOperationConfiguration opCfg = (SoapOperationConfiguration) configuration.getOperationConfiguration(opName);            
			if (opCfg != null)
			{
				// getOperation comes from the superclass and supplies the Operation that the
				// subclass binds to its transport.
				initOperation(opName, getOperation(opName), opCfg);
			}else{
				if(log.isInfoEnabled()){
					log.info("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+configuration.getEndpointAddress()+" ] - "
							+"Operation Proxy not registered [ OperationName = "+opName+" ]");
				}
			}
		}               
	}
	
	/**
	 * Empty hooks for subclasses; they run right before and right after the operation loop, when
	 * the fields are already set but super.init has not yet run.
	 */
	protected void preInitOperations() throws ServiceInitException  { }
	protected void postInitOperations() throws ServiceInitException { }

	/**
	 * configuration and implementation are fields of the superclass; implementation must be
	 * assigned before expandedName is built, because getNamespaceUri reads it.
	 */
	protected void setUpBasicProperties(EndpointConfiguration configuration, ServiceImplementation implementation)
	{
		this.configuration = configuration;
		this.implementation = implementation;        
		this.expandedName = ExpandedName.makeName(this.getNamespaceUri(), this.getName());
	}

	/**
	 * Called once per configured operation during init; an implementation usually calls
	 * createSoapApplication and registers the result under opName.
	 */
	protected abstract void initOperation(String opName, Operation op, SoapOperationConfiguration opCfg) throws ServiceInitException;

	/**
	 * Receives the SOAP action from the same operation configuration that init used, so a subclass
	 * can find what it registered under that action.
	 */
	protected abstract void destroyOperation(String opName, String soapAction);

	/**
	 * Destroys every configured operation, then the port itself
	 */
	public void destroy(){
		// Applies the same filter as initOperations, so only operations that had a configuration
		// are passed to destroyOperation. Each call is wrapped on its own, so a Throwable from one
		// operation is printed and the loop moves on to the rest and to super.destroy.
		Iterator opNames = implementation.getOperationNames();
		while (opNames.hasNext())
		{
			String opName = (String) opNames.next();
			SoapOperationConfiguration opCfg = (SoapOperationConfiguration) configuration.getOperationConfiguration(opName);            
			if (opCfg != null)
			{
				try {
					destroyOperation(opName, opCfg.getSoapAction());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		super.destroy();    
	}
    
	/**
	 * Builds the request handler for one operation. It picks the SOAP service configuration and
	 * the security flags by mode, resolves the WSDL operation, decides the DOM model, creates the
	 * soaplet and then installs the input, output and fault context mappers on it. The service
	 * context must be a BwServiceContext.
	 */
	protected DefaultSoapApplication createSoapApplication(final String opName, final Operation op, SoapOperationConfiguration operationCfg) throws ServiceInitException
	{		
		BwServiceContext bwContext = (BwServiceContext) getService().getContext();        

		EngineContext engineContext = bwContext.getEngineContext();

		// null when the context is a service-agent context; otherwise it comes from the
		// EvsServiceContext.
		ErrorHandler errorHandler = getErrorHandler(bwContext);

		// Holds the port name from getName(); it becomes the middle segment of the policy lookup
		// path built below.
		String nameSpaceURI = this.getName();
		String contextURI = getService().getServiceUri();
		boolean isInboundSecured = false;
		boolean isOutboundSecured = false;
		
		ISoapServiceConfig soapServiceCfg = null;
		// A SoapPortConfiguration means Evs mode, where the SOAP configuration is already
		// supplied. Any other configuration means service mode, where it is built and registered
		// here.
		if (configuration instanceof SoapPortConfiguration)
		{
			//Evs Case
			if(log.isDebugEnabled()){
				log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = "+this.configuration.getEndpointAddress()+","+
						" OperationName = "+opName+" ] - Create Soap Processor [ Mode = Evs ]");
			}
			soapServiceCfg = ((SoapPortConfiguration)configuration).getSoapConfig();
			// The path is only built, and the flags only read, when any security policy exists;
			// otherwise both flags stay false.
			if( SecurityPolicyUtils.hasSecurityPolicies()){
				
				if (contextURI != null && !contextURI.endsWith(".process")) {
					contextURI = contextURI + ".process" ;
					if ( !contextURI.startsWith("/")) {
						contextURI = "/" + contextURI;
					}
				}
				contextURI += "/"+nameSpaceURI+"/"+opName;				
				// In Evs mode the inbound flag reads the inbound message policy, while the
				// outbound flag uses the response check from SecurityPolicyUtils.
				isInboundSecured = SecurityPolicyUtils.isWSSEnabledForMsg(contextURI, "inboundMessagePolicy");
				isOutboundSecured = SecurityPolicyUtils.isWSSEnabledForResponse(contextURI);
			}
		}
		else //SOAP Service case
		{
			if(log.isDebugEnabled()){
				log.debug("[ ServiceURI = " + getService().getServiceUri() + ", EndpointURL = "+this.configuration.getEndpointAddress()+","+
						" OperationName = "+opName+" ] - Create Soap Processor [ Mode = Service ]");
			}
			// In service mode the configuration adapter is created and registered with the engine
			// configuration before the soaplet is built, so the soaplet receives a fully set-up
			// configuration.
			soapServiceCfg = createServiceConfig(bwContext, operationCfg);
			this.registerServiceConfig(bwContext, soapServiceCfg,opName);

			if( SecurityPolicyUtils.hasSecurityPolicies()){
				// Example: "a/b.serviceagent" becomes "/a/b.serviceagent", is cut at
				// ".serviceagent" to "/a/b", and then becomes "/a/b/Port/op".
				if (contextURI != null && !contextURI.startsWith("/")) {
					contextURI = "/" + contextURI;
				}
				if(contextURI != null && contextURI.indexOf(".serviceagent") != -1){
					contextURI = contextURI.substring(0, contextURI.indexOf(".serviceagent"));
				}
				contextURI += "/"+nameSpaceURI+"/"+opName;
				isInboundSecured = SecurityPolicyUtils.isWSSEnabledForMsg(contextURI, "inboundMessagePolicy");
				// Outbound counts as secured if either the outbound message policy or, failing
				// that, the fault-out message policy enables WS-Security for this path.
				isOutboundSecured = SecurityPolicyUtils.isWSSEnabledForMsg(contextURI, "outboundMessagePolicy");
				if(!isOutboundSecured)
					isOutboundSecured = SecurityPolicyUtils.isWSSEnabledForMsg(contextURI, "faultOutMessagePolicy");
			}
		}

		WsOperation wsOp = null;
		WsPortType wsPortType = null;
		// getConfiguration() must return a SoapEndpointConfiguration; only its serialization-style
		// flag is used in this method.
		SoapEndpointConfiguration soapEndpointConfig = (SoapEndpointConfiguration)this.getConfiguration();
		ServiceInterface serviceI = implementation.getInterface();
		// wsOp stays null unless the interface is a WsServiceInterface with a port type. The
		// operation is looked up by opName in the port type's own namespace.
		if ( serviceI instanceof WsServiceInterface) {                
			wsPortType = ((WsServiceInterface)serviceI).getPortType();                
			if (wsPortType != null) {
				wsOp = wsPortType.getOperation(ExpandedName.makeName(wsPortType.getName().getNamespaceURI(), opName));
			}
		}
		
		// Example: neither direction secured and ConfigUtils reports a non-DOM condition gives
		// true, and the soaplet receives false as its last argument. Any security, or no
		// condition, gives false and the soaplet receives true. The policy check below only turns
		// a true value into false.
		boolean forceDomModel = !(isInboundSecured||isOutboundSecured)&&ConfigUtils.isOneOfTheConditionsForNonDOM(soapServiceCfg, opName);
		// allow administrator to turn off non-DOM optimization
		if(forceDomModel && (Policy.isSet("com.tibco.plugin.soap.forceDOMModel")))
		{
			forceDomModel = false;
		}

		//creating instance of XDataAdapterSoaplet
		final XDataAdapterSoaplet soaplet = new XDataAdapterSoaplet(opName, op, wsOp, errorHandler, engineContext,soapLogger,soapServiceCfg,
											!soapEndpointConfig.isUsingOldSerializationStyle(),!forceDomModel);

		
		// Each setup installs a mapper only when its message has a complete context binding. A
		// mapper that fails to compile raises ServiceInitException, which aborts creation of the
		// application.
		setupInputContext(operationCfg, bwContext, soaplet, opName);
		setupOutputContext(operationCfg, bwContext, soaplet, opName);
		setupFaultContext(operationCfg, bwContext, soaplet, opName);

		if(log.isDebugEnabled()){
			log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
					" OperationName = "+opName+" ] - Registering binders for operation.");
		}
		// The same soaplet object fills both constructor arguments of the application.
		return new DefaultSoapApplication(soaplet,soaplet);
	}
	
	/**
	 * A mapper is installed only when there is an input message configuration, a context binding,
	 * a non-blank context resource name, a binding node and a template binding; each missing piece
	 * is merely logged at debug level. The context resource type is resolved before the blank-name
	 * check, so it is resolved even for a blank name.
	 */
	private void setupInputContext(SoapOperationConfiguration operationCfg, BwServiceContext bwContext, XDataAdapterSoaplet soaplet, String operationName) throws ServiceInitException {
		//This piece of code is responsible for setting up the Input Context mapping
		if(log.isDebugEnabled()){
			log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
					" OperationName = "+operationName+" ] - Setup the Input Context Mapper");
		}
		SoapMessageConfiguration soapInputMsgCfg = (SoapMessageConfiguration)operationCfg.getInputConfiguration();
		if(soapInputMsgCfg != null){
			ContextBinding contextBinding =  soapInputMsgCfg.getContextBinding();
			if(contextBinding != null){
				String contextResourceName = contextBinding.getContextResourceName();
				SmParticleTerm rightSideType = ContextResourceUtils.getContextType(
						contextResourceName, 
						bwContext.getRepoAgent(), 
						new ArrayList(), 
						bwContext.getSmNamespaceProvider(), 
						bwContext.getWsNamespaceProvider());
				if (contextResourceName != null && !contextResourceName.trim().equals("")) {
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The ContextResource for Input Context is specified [ ContextResourceFileName = "+contextResourceName+" ]");
						// Only runs at debug level; schemaToString returns null if writing the
						// schema fails, and that null goes into the message as is.
						String schemaString = schemaToString(rightSideType.getSchema(), bwContext);
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The Right-Side Type for Input Context [ "+rightSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
					}
					XiNode bindingNode = contextBinding.getBindingNode();
					if(bindingNode!= null){
						TemplateBinding templateBinding = convertBinding(bindingNode, bwContext.getNamespaceImporter());
						if(templateBinding != null){
							
							// The SOAP input type is built fresh from the WSDL operation, the
							// message settings, and the attachment and header bindings;
							// getInputType explains how.
							final XType soapInputType = getInputType(bwContext, operationCfg, operationName);
							final SmParticleTerm leftSideType = soapInputType.getParticleTerm();
							if(log.isDebugEnabled()){
								String schemaString = schemaToString(leftSideType.getSchema(), bwContext);
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - The Left-Side Type of the Input Context [ "+leftSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
							}
							// The mapping's only variable is named after the incoming SOAP element
							// and typed as a document of it, so the template reads the request
							// through that name.
							VariableDefinitionList vDefList = createInputVariableList(leftSideType);
							try {
								if(log.isDebugEnabled()){
									log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
											" OperationName = "+operationName+" ] - Create Mapper for Input Context");
								}
								// The runner maps from the SOAP input variable into the context
								// resource type, which is its target type.
								soaplet.setInputBindingRunner(createBindingRunner(bwContext, templateBinding, vDefList, rightSideType));
								soaplet.setInputSoapContextType(leftSideType);
							} catch (TransformerConfigurationException e) {
								throw new ServiceInitException("Cannot initialize the input mapper for the following SOAP operation: "+operationName, e);
							}
						}else{
							if(log.isDebugEnabled()){
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - TemplateBinding not found for Input Context!");
							}
						}
					}else{
						if(log.isDebugEnabled()){
							log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
									" OperationName = "+operationName+" ] - BindingNode not found for Input Context!");
						}
					}
				}else{
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - ContextResource not specified for Input Context");
					}
				}
			}
		}
	}
	
	
	/**
	 * Mirrors setupInputContext with the direction reversed. The single variable is the context
	 * resource type, and the runner's target is the SOAP output type, so context data is mapped
	 * into the response. The same five pieces must all be present for a mapper to be installed.
	 */
	private void setupOutputContext(SoapOperationConfiguration operationCfg, BwServiceContext bwContext, XDataAdapterSoaplet soaplet, String operationName) throws ServiceInitException {
		if(log.isDebugEnabled()){
			log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
					" OperationName = "+operationName+" ] - Setup the Output Context Mapper");
		}
		SoapMessageConfiguration soapOutputMsgCfg = (SoapMessageConfiguration)operationCfg.getOutputConfiguration();
		if(soapOutputMsgCfg != null){
			ContextBinding contextBinding =  soapOutputMsgCfg.getContextBinding();
			if(contextBinding != null){
				
				String contextResourceName = contextBinding.getContextResourceName();
				SmParticleTerm rightSideType = ContextResourceUtils.getContextType(
						contextResourceName, 
						bwContext.getRepoAgent(), 
						new ArrayList(), 
						bwContext.getSmNamespaceProvider(), 
						bwContext.getWsNamespaceProvider());
				if (contextResourceName != null && !contextResourceName.trim().equals("")) {
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The ContextResource for Output Context is specified [ ContextResourceFileName = "+contextResourceName+" ]");
						String schemaString = schemaToString(rightSideType.getSchema(), bwContext);
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The Left-Side Type of Output Context [ "+rightSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
					}

					XiNode bindingNode = contextBinding.getBindingNode();
					if(bindingNode!= null){
						TemplateBinding templateBinding = convertBinding(bindingNode, bwContext.getNamespaceImporter());
						if(templateBinding != null){
							
							// getOutputType may add a TransportProperties element for JMS, so the
							// mapper's target can include transport properties.
							final XType soapOutputType = getOutputType(bwContext, operationCfg, operationName);
							final SmParticleTerm leftSideType = soapOutputType.getParticleTerm();
							if(log.isDebugEnabled()){
								String schemaString = schemaToString(leftSideType.getSchema(), bwContext);
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - The Right-Side Type of the Output Context [ "+leftSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
							}
							// The variable is built from the context resource type, not from the
							// SOAP type as on the input side.
							VariableDefinitionList vDefList = createOutputVariableList(rightSideType);
							try {
								if(log.isDebugEnabled()){
									log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
											" OperationName = "+operationName+" ] - Create Mapper for Output Context");
								}
								soaplet.setOutputBindingRunner(createBindingRunner(bwContext, templateBinding, vDefList, leftSideType));
								// The soaplet records the context resource type, the source of
								// this mapping, as the output context type.
								soaplet.setOutputSoapContextType(rightSideType);
							} catch (TransformerConfigurationException e) {
								throw new ServiceInitException("Cannot initialize the output mapper for the following SOAP operation: "+operationName, e);
							}
						}else{
							if(log.isDebugEnabled()){
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - TemplateBinding not found for Output Context!");
							}
						}
					}else{
						if(log.isDebugEnabled()){
							log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
									" OperationName = "+operationName+" ] - BindingNode not found for Output Context!");
						}
					}
				}else{
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - ContextResource not specified for Output Context");
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as setupOutputContext, but for the fault message, with the fault type as the
	 * mapping target and no entry log. If there is no fault configuration, nothing is installed.
	 */
	private void setupFaultContext(SoapOperationConfiguration operationCfg, BwServiceContext bwContext, XDataAdapterSoaplet soaplet, String operationName) throws ServiceInitException {
		SoapMessageConfiguration soapFaultMsgCfg = (SoapMessageConfiguration)operationCfg.getFaultConfiguration();
		if(soapFaultMsgCfg != null){
			ContextBinding contextBinding =  soapFaultMsgCfg.getContextBinding();
			if(contextBinding != null){
				
				String contextResourceName = contextBinding.getContextResourceName();
				SmParticleTerm rightSideType = ContextResourceUtils.getContextType(
						contextResourceName, 
						bwContext.getRepoAgent(), 
						new ArrayList(), 
						bwContext.getSmNamespaceProvider(), 
						bwContext.getWsNamespaceProvider());
				if (contextResourceName != null && !contextResourceName.trim().equals("")) {
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The ContextResource for Fault Context is specified [ ContextResourceFileName = "+contextResourceName+" ]");
						String schemaString = schemaToString(rightSideType.getSchema(), bwContext);
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - The Left-Side Type of Fault Context [ "+rightSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
					}

					XiNode bindingNode = contextBinding.getBindingNode();
					if(bindingNode!= null){
						TemplateBinding templateBinding = convertBinding(bindingNode, bwContext.getNamespaceImporter());
						if(templateBinding != null){
							
							// getFaultType builds the fault element and, for JMS, adds transport
							// properties using only the response properties reference.
							final XType soapFaultType = getFaultType(bwContext, operationCfg, operationName);
							final SmParticleTerm leftSideType = soapFaultType.getParticleTerm();
							if(log.isDebugEnabled()){
								String schemaString = schemaToString(leftSideType.getSchema(), bwContext);
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - The Right-Side Type of the Fault Context [ "+leftSideType.getName()+" ] is defined in the following schema: \n"+schemaString);
							}
							VariableDefinitionList vDefList = createFaultVariableList(rightSideType);
							try {
								if(log.isDebugEnabled()){
									log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
											" OperationName = "+operationName+" ] - Create Mapper for Fault Context");
								}
								soaplet.setFaultBindingRunner(createBindingRunner(bwContext, templateBinding, vDefList, leftSideType));
								soaplet.setFaultSoapContextType(rightSideType);
							} catch (TransformerConfigurationException e) {
								throw new ServiceInitException("Cannot initialize the fault mapper for the following SOAP operation: "+operationName, e);
							}
						}else{
							if(log.isDebugEnabled()){
								log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
										" OperationName = "+operationName+" ] - TemplateBinding not found for Fault Context!");
							}
						}
					}else{
						if(log.isDebugEnabled()){
							log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
									" OperationName = "+operationName+" ] - BindingNode not found for Fault Context!");
						}
					}
				}else{
					if(log.isDebugEnabled()){
						log.debug("[ ServiceURI = " + getService().getServiceUri()+", EndpointURL = "+this.configuration.getEndpointAddress()+","+
								" OperationName = "+operationName+" ] - ContextResource not specified for Fault Context");
					}
				}
			}
		}
	}

    /**
     * Renders a schema as XSD text for debug logging: it counts the schema's namespaces, writes a
     * UTF-8 XML header and then the schema, preferring the context's namespace prefixes. Any
     * exception is logged at debug level and gives null.
     */
    private String schemaToString(SmSchema schema, BwServiceContext bwContext) {
    	String result = null;
    	try{
			schema.accept(new NamespaceCounter());
			XSDWriter xsdWriter = new XSDWriter();
			xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.PreferredNamespaceContext", bwContext.getNamespaceImporter());
			Writer writer = new StringWriter();
			xsdWriter.writeXmlHeader(writer, XMLStreamReader.getXMLEncodingName("UTF-8"));
			xsdWriter.write(schema, writer, null);
			writer.close();
			result = writer.toString();
    	}catch(Exception e){
    		if(log.isDebugEnabled()){
    			log.debug("Exception thrown while writing out the schema: ", e);
    		}
    	}
		return result;
    }

	/**
	 * Requires the configuration to be a SoapEndpointConfiguration and the interface to be a
	 * WsServiceInterface, since both casts are unchecked. expandedName must already be set by
	 * setUpBasicProperties, because the adapter takes it as the port's qualified name.
	 */
	private ISoapServiceConfig createServiceConfig(BwServiceContext bwContext,SoapOperationConfiguration operationCfg)
	{
		SoapEndpointConfiguration soapCfg = (SoapEndpointConfiguration)this.configuration;
		WsServiceInterface wsAPI = (WsServiceInterface)implementation.getInterface();
		final SoapServiceConfigAdapter cfg = new SoapServiceConfigAdapter(getService().getName(), expandedName, wsAPI, soapCfg,operationCfg);        
		cfg.setRepoAgent(bwContext.getRepoAgent());
		cfg.setWsNsProvider(bwContext.getWsNamespaceProvider());
		cfg.setSmNsProvider(bwContext.getSmNamespaceProvider());
		cfg.setResolver(bwContext.getNamespaceImporter());

		return cfg;
	}

	/**
	 * Turns a MalformedURLException from the endpoint URI into InvalidChannelConfigException,
	 * naming this port via toString() and quoting the parse message.
	 */
	protected TransportUri getTransportUri() throws InvalidChannelConfigException
	{
		TransportUri transportUri = null;
		try
		{
			transportUri = ((SoapEndpointConfiguration)configuration).getEndpointUri();
		}
		catch (MalformedURLException e)
		{
			throw new InvalidChannelConfigException("The default port of the service [" + 
					toString() + "] has an invalid address: " + e.getMessage());
		}
		return transportUri;
	}

	/**
	 * Any context that is not a service-agent context must be an EvsServiceContext, because the
	 * cast is unchecked; a service-agent context gives a null handler.
	 */
	private ErrorHandler getErrorHandler(BwServiceContext bwContext) {
		boolean serviceAgentContext = isServiceAgentContext(bwContext);
		ErrorHandler errorHandler = null;
		if(!serviceAgentContext){
			errorHandler = ((EvsServiceContext)bwContext).getErrorHandlerProvider();
		}
		return errorHandler;
	}

	private boolean isServiceAgentContext(BwServiceContext bwContext) {
		return bwContext instanceof SAServiceContext;
	}
	
	/**
	 * Shortcut that takes the providers and repository agent from the context and always asks for
	 * straight copy.
	 */
	private BindingRunner createBindingRunner(BwServiceContext bwContext,TemplateBinding templateBinding,VariableDefinitionList vDefList,SmParticleTerm rightSideType) throws TransformerConfigurationException {		
		return createBindingRunner(bwContext.getSmNamespaceProvider(),bwContext.getNamespaceImporter(),bwContext.getRepoAgent(),templateBinding,vDefList,rightSideType,true);
	}
	/**
	 * Compiles a template into a runner. Functions resolve through the repository agent and URIs
	 * through its virtual file factory. The variable names come from vDefList, or are null when
	 * the list is null. rightSideType is the type the runner produces.
	 */
	private BindingRunner createBindingRunner(SmNamespaceProvider smNamespaceProvider,NamespaceImporter nsResolver,RepoAgent repoAgent,TemplateBinding templateBinding,VariableDefinitionList vDefList,SmParticleTerm rightSideType,boolean performStraightCopy) throws TransformerConfigurationException {
		StylesheetContext context = new StylesheetContext(smNamespaceProvider,repoAgent.getFunctionResolver(),null);
		RepoResolver repoResolver = new RepoResolver(null, repoAgent.getVFileFactory());
		String[] variableNames = null;
		if(vDefList != null)
			variableNames = vDefList.getVariableNames();
    	
		BindingRunner bindingRunner = new BindingRunner(templateBinding, context, nsResolver, rightSideType, (URIResolver)repoResolver,performStraightCopy,variableNames);
		return bindingRunner;
	}
	
	/**
	 * Turns a stored binding node into a TemplateBinding. It reads and then removes the
	 * excludePrefixes attribute, so the caller's node is changed. It then serializes the node into
	 * ReadFromXSLT to parse it. A SAXException becomes a RuntimeException that carries only its
	 * message.
	 */
	public static TemplateBinding convertBinding(XiNode node,
			NamespaceImporter inscopeNS) {

		String excludeResultPrefixes = XiAttribute.getStringValue(node,
				"excludePrefixes");
		node.removeAttribute(ExpandedName.makeName("excludePrefixes"));
		ReadFromXSLT accumulator = new ReadFromXSLT(inscopeNS);
		try {
			node.serialize(accumulator);
		} catch (SAXException e) {
			throw new RuntimeException("Error reading:" + e.getMessage());
		}
		Binding binding = accumulator.getRoot();

		// The new template keeps the parsed root's element info and the exclude prefixes read
		// above, and adopts the root's children.
		TemplateBinding newBinding = new TemplateBinding(binding
				.getElementInfo(), null, null);
		newBinding.setLocalExcludePrefixes(excludeResultPrefixes);
		Binding[] children = binding.getChildren();
		// The children are detached from the parsed root before being added to newBinding; the
		// root itself is then dropped.
		binding.removeAllChildren();
		for (int i = 0; i < children.length; i++) {
			newBinding.addChild(children[i]);
		}
		return newBinding;
	}
	
	/**
	 * The input, output and fault builders are identical. Each returns one variable named after
	 * the given term and typed as a document of that term.
	 */
	private VariableDefinitionList createInputVariableList(SmParticleTerm rightSideType) {
		VariableDefinitionList vdlList = new VariableDefinitionList();
		vdlList.add(new VariableDefinition(rightSideType.getName(), XTypeFactory.createDocument(XTypeFactory.create(rightSideType))));
		return vdlList;
	}
	
	private VariableDefinitionList createOutputVariableList(SmParticleTerm rightSideType) {
		VariableDefinitionList vdlList = new VariableDefinitionList();
		vdlList.add(new VariableDefinition(rightSideType.getName(), XTypeFactory.createDocument(XTypeFactory.create(rightSideType))));
		return vdlList;
	}
	
	private VariableDefinitionList createFaultVariableList(SmParticleTerm rightSideType) {
		VariableDefinitionList vdlList = new VariableDefinitionList();
		vdlList.add(new VariableDefinition(rightSideType.getName(), XTypeFactory.createDocument(XTypeFactory.create(rightSideType))));
		return vdlList;
	}
	
	/**
	 * Builds the SOAP input element type. It combines the operation style, the binding style, the
	 * message encoding, and the attachment and header bindings for the WSDL operation named
	 * operationName. Unlike the output and fault builders, it applies the input message's
	 * attachment file policy. The interface must be a WsServiceInterface, and its port type must
	 * be present.
	 */
	private XType getInputType(BwServiceContext bwContext,SoapOperationConfiguration soapOpCfg,String operationName) { 
		final SoapMessageConfiguration msgCfg = (SoapMessageConfiguration)soapOpCfg.getInputConfiguration();
		final IFilePolicyReader policyReader = createFilePolicyReader(msgCfg);
		final WsNamespaceProvider wsNsProvider = bwContext.getWsNamespaceProvider();
		final NamespaceImporter resolver = bwContext.getNamespaceImporter();
		final SoapTypeUtilities helper = new SoapTypeUtilities(getNamespaceUri(),policyReader, wsNsProvider,resolver);
		final String soapOpStyle = soapOpCfg.getStyle();
		final String bindingStyle = ((SoapEndpointConfiguration)getConfiguration()).getStyle();
		final String use = msgCfg.getEncoding();
		final XiNode attachmentNode = ((DefaultSoapMessageConfiguration)msgCfg).getAttachmentBindingsAsXiNode();
		final XiNode headersNode = ((DefaultSoapMessageConfiguration)msgCfg).getHeadersBindingsAsXiNode();
		final WsServiceInterface serviceI =  (WsServiceInterface)implementation.getInterface();
		WsPortType portType = serviceI.getPortType();
		
		final SmElement e = helper.createSoapType(soapOpStyle, bindingStyle, use, portType.getOperation(ExpandedName.makeName(portType.getName().getNamespaceURI(), operationName)), WsMessageKind.INPUT, attachmentNode, headersNode);

		return XTypeFactory.create(e);
	}
	
	/**
	 * Builds the SOAP output element type with file attachments disabled. For JMS transport it
	 * also appends an optional TransportProperties element to the element's type.
	 */
	private XType getOutputType(BwServiceContext bwContext,SoapOperationConfiguration soapOpCfg,String operationName) {	
		final SoapMessageConfiguration msgCfg = (SoapMessageConfiguration)soapOpCfg.getOutputConfiguration();
		final IFilePolicyReader policyReader = SoapTypeUtilities.createFilePolicyReader(false, null, false, -1);
		final WsNamespaceProvider wsNsProvider = bwContext.getWsNamespaceProvider();
		final NamespaceImporter resolver = bwContext.getNamespaceImporter();
		final SoapTypeUtilities helper = new SoapTypeUtilities(getNamespaceUri(),policyReader, wsNsProvider,resolver);
		final String soapOpStyle = soapOpCfg.getStyle();
		final String bindingStyle = ((SoapEndpointConfiguration)getConfiguration()).getStyle();
		final String use = msgCfg.getEncoding();
		final XiNode attachmentNode = ((DefaultSoapMessageConfiguration)msgCfg).getAttachmentBindingsAsXiNode();
		final XiNode headersNode = ((DefaultSoapMessageConfiguration)msgCfg).getHeadersBindingsAsXiNode();
		final WsServiceInterface serviceI =  (WsServiceInterface)implementation.getInterface();
		WsPortType portType = serviceI.getPortType();
		
		final SmElement e = helper.createSoapType(soapOpStyle, bindingStyle, use, portType.getOperation(ExpandedName.makeName(portType.getName().getNamespaceURI(), operationName)) , WsMessageKind.OUTPUT, attachmentNode, headersNode);
		//In case this is JMS and CustomProperties made it to the Output section, it needs to be added to the Schema.
		String transportType=((SoapEndpointConfiguration)this.configuration).getTransportConfiguration().getType().getName();
		//Add Custom properties for the response for JMS Transport only.
		if(transportType.equals("JMS")){
			// The element's schema and type are cast to their mutable forms so that new
			// declarations can be added to them in place.
			MutableSchema mSchema = (MutableSchema)e.getSchema();
			MutableType tpeType = MutableSupport.createType(mSchema, "TransportProperties");
			try{
			String customPropsQN = ((DefaultJmsEndpointConfiguration)((SoapEndpointConfiguration)this.configuration).getTransportConfiguration()).getApplicationPropertiesReference();
			String customPropsQNForResponse = ((DefaultJmsEndpointConfiguration)((SoapEndpointConfiguration)this.configuration).getTransportConfiguration()).getApplicationPropertiesReferenceForResponse();
			SmType customPropsClass=null;
			// The response properties reference wins. Example: a response reference of "" and a
			// request reference "P" use "P"; if both are null or empty, no OtherProperties element
			// is added.
			if(null !=customPropsQNForResponse && !"".equals(customPropsQNForResponse)){
				customPropsClass = JMSEventData.getCustomPropsClass(customPropsQNForResponse, bwContext.getRepoAgent());
			}else if(null != customPropsQN && !"".equals(customPropsQN)){
				customPropsClass = JMSEventData.getCustomPropsClass(customPropsQN, bwContext.getRepoAgent());
			}
			if(null !=customPropsClass ){
				MutableSupport.addOptionalLocalElement(tpeType, "OtherProperties", customPropsClass);
			}
			}catch(Exception xx){
				
			}
			// A TransportProperties element is created and appended as an optional child for JMS,
			// whether or not OtherProperties was added to its type.
			MutableElement outRespTransportPropEle = MutableSupport.createElement(mSchema, "TransportProperties",tpeType);
			MutableSupport.addOptionalElement((MutableType)e.getType(), outRespTransportPropEle);
		}
		return XTypeFactory.create(e);
	}
	
	/**
	 * Same as getOutputType but for the fault message. It passes an extra false to createSoapType,
	 * and for JMS it only looks at the response properties reference.
	 */
	private XType getFaultType(BwServiceContext bwContext,SoapOperationConfiguration soapOpCfg,String operationName) {	
		final SoapMessageConfiguration msgCfg = (SoapMessageConfiguration)soapOpCfg.getFaultConfiguration();
		final IFilePolicyReader policyReader = SoapTypeUtilities.createFilePolicyReader(false, null, false, -1);
		final WsNamespaceProvider wsNsProvider = bwContext.getWsNamespaceProvider();
		final NamespaceImporter resolver = bwContext.getNamespaceImporter();
		final SoapTypeUtilities helper = new SoapTypeUtilities(getNamespaceUri(),policyReader, wsNsProvider,resolver);
		final String soapOpStyle = soapOpCfg.getStyle();
		final String bindingStyle = ((SoapEndpointConfiguration)getConfiguration()).getStyle();
		final String use = msgCfg.getEncoding();
		final XiNode attachmentNode = ((DefaultSoapMessageConfiguration)msgCfg).getAttachmentBindingsAsXiNode();
		final XiNode headersNode = ((DefaultSoapMessageConfiguration)msgCfg).getHeadersBindingsAsXiNode();
		final WsServiceInterface serviceI =  (WsServiceInterface)implementation.getInterface();
		WsPortType portType = serviceI.getPortType();
		
		final SmElement e = helper.createSoapType(soapOpStyle, bindingStyle, use, portType.getOperation(ExpandedName.makeName(portType.getName().getNamespaceURI(), operationName)), WsMessageKind.FAULT, attachmentNode, headersNode,false);
		//In case this is JMS and CustomProperties made it to the Fault section, it needs to be added to the Schema.
		String transportType=((SoapEndpointConfiguration)this.configuration).getTransportConfiguration().getType().getName();
		//Add Custom properties for the response for JMS Transport only.
		if(transportType.equals("JMS")){
			MutableSchema mSchema = (MutableSchema)e.getSchema();
			MutableType tpeType = MutableSupport.createType(mSchema, "TransportProperties");
			try{
			String customPropsQNForResponse = ((DefaultJmsEndpointConfiguration)((SoapEndpointConfiguration)this.configuration).getTransportConfiguration()).getApplicationPropertiesReferenceForResponse();
			SmType customPropsClass=null;
			if(null !=customPropsQNForResponse && !"".equals(customPropsQNForResponse)){
				customPropsClass = JMSEventData.getCustomPropsClass(customPropsQNForResponse, bwContext.getRepoAgent());
			}
			if(null !=customPropsClass ){
				MutableSupport.addOptionalLocalElement(tpeType, "OtherProperties", customPropsClass);
			}
			}catch(Exception xx){
				
			}
			MutableElement outRespTransportPropEle = MutableSupport.createElement(mSchema, "TransportProperties",tpeType);
			MutableSupport.addOptionalElement((MutableType)e.getType(), outRespTransportPropEle);
		}
		return XTypeFactory.create(e);
	}
    
    /**
     * An attachment policy gives an enabled reader with that policy's folder, directory creation
     * flag and threshold. No policy gives a disabled reader with a null folder, no directory
     * creation and -1.
     */
    private IFilePolicyReader createFilePolicyReader(SoapMessageConfiguration msgCfg)
    {
        IFilePolicyReader filePolicyReader = null;
        AttachmentPolicy ap = msgCfg.getAttachmentPolicy();
        if (ap != null)
            filePolicyReader = SoapTypeUtilities.createFilePolicyReader(true, ap.getFolderName(), ap.createNonExistingDirs(), ap.getTrashhold());
        else
            filePolicyReader = SoapTypeUtilities.createFilePolicyReader(false, null, false, -1);
        return filePolicyReader;
    }

	/**
	 * Registers the service configuration for one operation with the SOAP engine. The service name
	 * is the local part of the implementation configuration name, and the context name is the
	 * service URI. serviceCfg must be a SoapServiceConfigAdapter, which createServiceConfig
	 * returns.
	 */
	private void registerServiceConfig(BwServiceContext bwContext,ISoapServiceConfig serviceCfg,String operationName  ) throws ServiceInitException
	{
		String serviceName = implementation.getConfiguration().getName().getLocalName();
		String contextName = getService().getServiceUri();

		SpinRepoAgent spinRAgent = new SpinRepoAgent(
									bwContext.getRepoAgent(),
									bwContext.getWsNamespaceProvider(), 
									bwContext.getSmNamespaceProvider(), 
									bwContext.getNamespaceImporter());
		// Fixed address for the single operation entry; createSoapEngineConfig also derives its
		// child name through NameUtils.
		final String addressUri = "service-operation";
        // The file policy has to be set on the agent's resolver before the engine configuration is
        // built with that agent.
        setResourceResolverPolicy(spinRAgent, operationName);
		SoapEngineConfig engineConfig = createSoapEngineConfig(serviceCfg, operationName,contextName, serviceName, addressUri, spinRAgent, bwContext.getRepoAgent().getRepoURI("/"),Engine.getEngineContext().getEngineName());
            
		((SoapServiceConfigAdapter)serviceCfg).setSoapEngineConfig(engineConfig);
	}

    /**
     * Applies the input message's attachment file policy to the agent's resource resolver
     */
    private void setResourceResolverPolicy(IRepoAgent repoAgent, String operationName)
    {
        // The operation configuration is looked up by name again, and only its input message
        // decides the file policy. The agent's resolver must be a SpinResourceResolver, since the
        // cast is unchecked.
        final OperationConfiguration opCfg = getConfiguration().getOperationConfiguration(operationName);        
        if ( opCfg != null)
        {
		    SoapMessageConfiguration msgCfg = (SoapMessageConfiguration)opCfg.getInputConfiguration();
            if (msgCfg != null) {
                IFilePolicyReader filePolicyReader = createFilePolicyReader(msgCfg);
                SpinResourceResolver resourceResolverValidator = (SpinResourceResolver)repoAgent.getResourceResolver();
                resourceResolverValidator.setFilePolicyReader(filePolicyReader);  
            }
        }
    }

	/**
	 * Takes the default SoapEngineConfig for the repository URI and sets up its hawk method. It
	 * then declares the service and its one operation on a new ServiceImplementationConfig and
	 * adds the pair to the engine config. A configuration error becomes ServiceInitException.
	 */
	private SoapEngineConfig createSoapEngineConfig(ISoapServiceConfig serviceCfg,String operationName,String contextName,String serviceName,String address,IRepoAgent repoAgent,String repoURI, String engineId) throws ServiceInitException {
		final SoapEngineConfig engineCfg = SoapEngineConfig.getDefaultInstance(repoURI, repoAgent);
		SoapBindingHawkDriver.initializeHawkMethod(engineCfg);
		final ServiceImplementationConfig serviceImpl = new ServiceImplementationConfig(Engine.getEngineContext().getEngineName(),engineCfg, repoAgent);
		serviceImpl.setService(serviceName, contextName, 100);
		serviceImpl.addOperation(operationName, NameUtils.getChildName(address), address, 1);
		try {
			engineCfg.addService(serviceCfg, serviceImpl);
		} catch (SoapServiceConfigurationException e) {
			throw new ServiceInitException(e);
		}
		return engineCfg;
		
	}

	/**
	 * Finds the application registered under name and operationName. If there is none, nothing
	 * happens; otherwise its soaplet's configuration is removed from the engine.
	 */
	protected void clearSOAPRegistry(SoapEndpointsRegistry registry, String name,String operationName) {
		DefaultSoapApplication application = registry.getOperation(name, operationName);
		if(application != null){
			final ISoapServiceConfig serviceCfg = application.getSoaplet().getSoapConfig();
			clearSOAPRegistry(serviceCfg);
		}
	}

	/**
	 * Fetches the default engine configuration for the same repository URI used at registration
	 * and removes the service from it. It then tears down the hawk method and calls
	 * SoapEngineConfig.destroyAll.
	 */
	protected void clearSOAPRegistry(ISoapServiceConfig serviceCfg) {
		BwServiceContext bwContext = (BwServiceContext) getService().getContext();
		SpinRepoAgent spinRAgent = new SpinRepoAgent(
				   bwContext.getRepoAgent(),
				   bwContext.getWsNamespaceProvider(), 
				   bwContext.getSmNamespaceProvider(),
				   bwContext.getNamespaceImporter());
		SoapEngineConfig engineConfig = SoapEngineConfig.getDefaultInstance(bwContext.getRepoAgent().getRepoURI("/"), spinRAgent);
		engineConfig.removeService(serviceCfg);
		SoapBindingHawkDriver.destroyHawkMethod(engineConfig);
		SoapEngineConfig.destroyAll();
	}

	/**
	 * Needs implementation to be set, so it is only usable once setUpBasicProperties has run.
	 */
	private String getNamespaceUri() {
		return implementation.getConfiguration().getName().getNamespaceURI();
	}

	/**
	 * Builds a port that is not published.
	 */
	protected DefaultSoapEndpoint(Service service, String name, Channel channel, SiPortRealm role)
	{
		this(service, name, channel, role, false);
	}

	/**
	 * The service's context must be a BwServiceContext; its tracer backs the SoapLogger that every
	 * soaplet of this port shares.
	 */
	protected DefaultSoapEndpoint(Service service, String name, Channel channel, SiPortRealm role, boolean publishedPort)
	{
		super(service, name, channel, role,publishedPort);
		BwServiceContext context = (BwServiceContext)service.getContext();
		soapLogger = new SoapLogger(context.getTracer());
	}
	/**
	 * Uses the same test as createSoapApplication: false for a SoapPortConfiguration (Evs mode)
	 * and true for any other configuration (service mode).
	 */
	public boolean isEndpointServiceBased(){
		boolean status = false;
		if (configuration instanceof SoapPortConfiguration)
			status = false;
		else
			status = true;
		return status;
	}
}
