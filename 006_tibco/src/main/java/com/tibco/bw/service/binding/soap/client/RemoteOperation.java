/*
 * Client side of one WSDL operation on a partner service: it sends SOAP requests through a
 * requestor that is created on first use, over either HTTP or JMS, and maps context data to and
 * from the messages. The constructor derives the message exchange pattern from the operation's
 * output messages and reads namespace prefixes from the partner configuration resource. It then
 * builds up to three binding runners (input, output, fault), each paired with the schema type of
 * the single variable it reads. loadNamespaces must run first because every later step uses the
 * shared namespaceImporter. On each onMessage the first caller builds the requestor under a lock,
 * the input mapper rewrites the exchange's input context document, and the requestor gets the
 * content together with the output and fault mappers.
 */
package com.tibco.bw.service.binding.soap.client;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapOperationConfiguration;
import com.tibco.bw.service.config.common.context.ContextBinding;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultOperationConfiguration;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.service.serviceAgent.ContextResourceUtils;
import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.bw.soap.share.reqrep.SoapHttpRequestor;
import com.tibco.bw.soap.share.reqrep.SoapJmsRequestor;
import com.tibco.bw.soap.share.reqrep.SoapMessageExchangeContext;
import com.tibco.bw.soap.share.reqrep.SoapRequestor;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.util.QNameLoadSaveUtils;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.SoapTypeUtilities;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SoapHeaderPartConfig;
import com.tibco.spin.config.impl.SoapMultipleOpRequestConfig;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapOperation;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapOperation_12;
import com.tibco.xml.xdata.InputData;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingRunner;
import com.tibco.xml.xdata.bind.ReadFromXSLT;
import com.tibco.xml.xdata.bind.RepoResolver;
import com.tibco.xml.xdata.bind.StylesheetContext;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.Variable;
import com.tibco.xml.xdata.xpath.VariableDefinition;
import com.tibco.xml.xdata.xpath.VariableDefinitionList;
import com.tibco.xml.xdata.xpath.VariableList;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *	Client-side operation that sends messages to the remote SOAP operation
 *  described by the partner configuration.
 */
public class RemoteOperation implements Operation {

	/**
	 * Shared by all instances; several debug messages serialize whole schemas, so they are only
	 * built when this logger has debug enabled.
	 */
	private static Log log = LogFactory.getLog("com.tibco.partner.binding.soap");

	/**
	 * Created in ensureRequestor from the endpoint reference and passed to the requestor's
	 * initialize; afterwards it is given the requestor's SOAP engine configuration.
	 */
	private SoapMultipleOpRequestConfig requestConfig;
	/**
	 * Null until the first onMessage and again after destroy; ensureRequestor fills it with either
	 * a SoapJmsRequestor or a SoapHttpRequestor, and cancel and release cast it according to its
	 * transport name.
	 */
	private SoapRequestor requestor;

	private PartnerConfiguration partnerConfiguration;
	private WsOperationReference operationReference;
	/**
	 * Set once in the constructor: 1 when the operation declares no OUTPUT message, 0 otherwise.
	 */
	private int mep;
	/**
	 * Created lazily by initSoapLogger and handed to whichever requestor is built.
	 */
	private SoapLogger soapLogger;

	/**
	 * Each BindingRunner reads a single variable whose type is held in the paired field: for the
	 * input pair that is the context resource type, for the output and fault pairs it is the
	 * operation's SOAP message type. A mapper and its type stay null when no usable context
	 * binding is configured for that direction.
	 */
	private BindingRunner inputMapper;
	private SmParticleTerm inputContextType;
	private BindingRunner outputMapper;
	private SmParticleTerm outputContextType;
	private BindingRunner faultMapper;
	private SmParticleTerm faultContextType;
	/**
	 * Repository access used for context resource lookup, function resolution and VFile reads;
	 * fixed at construction like the two namespace providers.
	 */
	private final RepoAgent repoAgent;
	private final WsNamespaceProvider wsNamespaceProvider;
	/**
	 * Not final because loadNamespaces fills it after construction begins; it stays null when the
	 * partner configuration resource is not found, and every binding, type and schema dump reuses
	 * it.
	 */
	private NamespaceImporter namespaceImporter;
	private final SmNamespaceProvider schemaNamespaceProvider;

	/**
	 * Stores the collaborators, derives the MEP, then runs the four setup steps in order. Any
	 * exception from those steps is printed and swallowed, so construction always completes, but
	 * the steps after the failing one do not run and their mapper fields stay null. For example,
	 * if building the output mapper throws, no fault mapper is attempted and the input mapper,
	 * already built, is kept.
	 */
	RemoteOperation(final PartnerConfiguration partnerConfiguration, final WsOperationReference operationReference,
			final SmNamespaceProvider smNSProvider, final WsNamespaceProvider wsNSProvider,
			final RepoAgent agent) {
		this.operationReference = operationReference;
		this.partnerConfiguration = partnerConfiguration;
		this.schemaNamespaceProvider = smNSProvider;
		this.wsNamespaceProvider = wsNSProvider;
		this.repoAgent = agent;

		// Extract the MEP from the specified operationReference
		final WsOperationMessage[] outputs = this.operationReference.getOperation().getMessages(WsMessageKind.OUTPUT);
		// A null array and an empty array both count as having no output and give mep 1; one or
		// more output messages give 0.
		if (outputs == null || outputs.length < 1) {
			mep = 1;
		}
		else {
			mep = 0;
		}

		// loadNamespaces comes first because the three mapper setups pass namespaceImporter to
		// convertBinding, to type creation and to the schema dumps.
		try {
			loadNamespaces();
			setupInputContextMapper();
			setupOutputContextMapper();
			setupFaultContextMapper();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getMEP() {
		return mep;
	}

	/**
	 * Only a JMS requestor receives the cancel call; for any other transport this returns true
	 * without doing anything. The requestor field is dereferenced directly, so it must already
	 * have been created by an earlier onMessage.
	 */
	public boolean cancel(ProcessContext cntx) throws ActivityException {
		if (requestor.getTransport().equals("jms")){
			return ((SoapJmsRequestor)requestor).cancel(cntx);
		}
		return true;
	}


	/**
	 * As with cancel, only a JMS requestor is given the release call; other transports are
	 * ignored. The requestor must already exist.
	 */
	public void release(ProcessContext cntx) throws ActivityException {
		if (requestor.getTransport().equals("jms")){
			((SoapJmsRequestor)requestor).release(cntx);
		}
	}

	/**
	 * Sends one message; the exchange context must be a SoapMessageExchangeContext. Once the
	 * requestor exists, the input mapper turns the current input context document into a new one,
	 * which replaces it on the exchange before execute sends the content. When no input mapper was
	 * built, runMapper returns null and the input context document is set to null. Any Throwable,
	 * checked or not, is rethrown wrapped in RuntimeWrapException.
	 */
	@Override
	public void onMessage(ExchangeContext exchangeContext, XiNode content) {
		try {
			final SoapMessageExchangeContext smec = (SoapMessageExchangeContext) exchangeContext;

			// Builds the requestor and SOAP logger on the first call only; later calls return at
			// once.
			ensureRequestor(exchangeContext);

			XiNode contextDoc = smec.getInputContextDocument();
			contextDoc = runMapper(inputMapper, inputContextType, contextDoc);
			smec.setInputContextDocument(contextDoc);

			// The output and fault mappers go along with the types their variables were declared
			// with, so reply and fault data can be mapped by the requestor.
			requestor.execute(smec, content, false, outputMapper, outputContextType, faultMapper, faultContextType);
		} catch (final Throwable e) {
			throw new RuntimeWrapException(e);
		}		
	}


	/**
	 * Builds the requestor once, under the instance lock, so two concurrent first messages cannot
	 * both create one. The partner configuration must be a DefaultPartnerConfiguration whose
	 * endpoint reference is a DefaultWsdlEndpointReference and whose extension is a
	 * SoapEndpointConfiguration, or the casts fail. The order is: request config, logger,
	 * transport-specific requestor, initialize, engine config copy-back, SOAP action,
	 * separate-context flag.
	 */
	private synchronized void ensureRequestor(final ExchangeContext exchangeContext) throws Throwable {		
		if (requestor != null) {
			return;
		}

		final SoapMessageExchangeContext smec = (SoapMessageExchangeContext) exchangeContext;

		final DefaultWsdlEndpointReference epr = (DefaultWsdlEndpointReference) partnerConfiguration.getEndpointReference();
		final WsPort wsPort = epr.getPort();
		final ExpandedName serviceName = epr.getService().getName();

		final DefaultPartnerConfiguration defPartnerCfg = (DefaultPartnerConfiguration) partnerConfiguration;
		final SoapEndpointConfiguration soapEndpointConfig = (SoapEndpointConfiguration) defPartnerCfg.getConfigurationExt();
		// ExtensionDetailsProviderImpl is constructed here, after loadNamespaces has set
		// namespaceImporter, because its constructor parses the header bindings with it.
		requestConfig =  new SoapMultipleOpRequestConfig(serviceName, 
				wsPort.getLocalName(), 
				smec.getRepoAgent(), 
				epr.getWsdl(), 
				new ExtensionDetailsProviderImpl());
		
		requestConfig.setAttachmentStyle(soapEndpointConfig.getAttachmentStyle());

		// The logger must exist before either requestor is constructed, since both constructors
		// receive soapLogger.
		initSoapLogger(smec.getActivityContext());	

		// JMS endpoints get two JmsConfigurationWrapper instances that differ only in the last
		// argument, 1 and 2, plus the output and fault mappers; the HTTP requestor receives only
		// the port name and logger at construction.
		if (soapEndpointConfig.isOverJms()) {
			JmsConfigurationWrapper inJMSConfig = new JmsConfigurationWrapper(soapEndpointConfig, wsPort, operationReference, 1);
			JmsConfigurationWrapper outJMSConfig =  new JmsConfigurationWrapper(soapEndpointConfig, wsPort, operationReference, 2);
			requestor = new SoapJmsRequestor(smec.getActivityContext(),
												wsPort.getLocalName(),
												soapEndpointConfig,
												inJMSConfig, 
												outJMSConfig, 
												soapLogger, outputMapper, outputContextType, faultMapper, faultContextType);
		}
		else {
			requestor = new SoapHttpRequestor(wsPort.getLocalName(), soapLogger);
		}
		
		// Project, container, service and partner-link paths are taken from the exchange of the
		// first message, since this code runs only once per requestor.
		requestor.initialize( smec.getRepoAgent(), requestConfig, smec.getProjectName(), smec.getContainer(),
								smec.getServicePath(), serviceName.getLocalName(), smec.getPartnerLinkConfigPath(),
								operationReference.getLocalName());
		
		// Copied back after initialize, so requestConfig holds whatever engine configuration the
		// requestor reports at that point.
		requestConfig.setSoapEngineConfig(requestor.getSoapEngineConfig());
		
		// Only the HTTP requestor is given the endpoint configuration here; the JMS requestor
		// received it through its constructor.
		if (requestor instanceof SoapHttpRequestor) {
			((SoapHttpRequestor)requestor).setEndpointConfiguration(soapEndpointConfig);
		}

		// The WSDL SOAP action comes from the SOAP 1.1 operation extension, or from the SOAP 1.2
		// extension when no 1.1 extension is present.
		WsSoapOperation wsSoapOperation = null;
		wsSoapOperation = WsSoapOperation.getFrom(operationReference);
		if (wsSoapOperation == null) {
			wsSoapOperation = WsSoapOperation_12.getFrom(operationReference);
		}
		requestor.setSoapAction(wsSoapOperation.getSoapAction());

		// A non-empty SOAP action in a DefaultSoapOperationConfiguration overrides the WSDL value;
		// null or empty leaves it in place. Example: the WSDL gives urn:a and the configuration
		// gives urn:b, so urn:b is the action set last.
		final OperationConfiguration operationConfig = soapEndpointConfig.getOperationConfiguration(operationReference.getLocalName());
		if (operationConfig instanceof DefaultSoapOperationConfiguration) {
			final String soapAction = ((DefaultSoapOperationConfiguration)operationConfig).getSoapAction();
			if (soapAction != null && !soapAction.equals("")) { //$NON-NLS-1$
				requestor.setSoapAction(soapAction);
			}
		}
		requestor.setSeparateContext(true);	
	}


	/**
	 * Both getters return null when no fault context binding was configured or when fault setup
	 * did not run or failed.
	 */
	public BindingRunner getFaultBindingRunner() {
		return faultMapper;
	}
	public SmParticleTerm getFaultContextType() {
		return faultContextType;
	}


	// ===================================== Called during initialization =====================================


	private void setupInputContextMapper() throws ServiceInitException {
		// Builds inputMapper only when the operation has a configuration, its input message has a
		// context binding, that binding names a non-blank context resource, and it carries a
		// binding node. The runner's single variable is typed by the context resource, while the
		// SOAP input message type is passed as the runner's context particle. Any branch that
		// stops early leaves inputMapper and inputContextType null and says why at debug level.
		final DefaultPartnerConfiguration defPartnerCfg = (DefaultPartnerConfiguration) partnerConfiguration;
		final DefaultOperationConfiguration operationConfiguration = 
				(DefaultOperationConfiguration) defPartnerCfg.getConfigurationExt().getOperationConfiguration(operationReference.getLocalName());
		// No configuration for this operation name means no input mapping at all.
		if (operationConfiguration == null)
			return;

		final DefaultSoapMessageConfiguration defSoapMessageConfig = (DefaultSoapMessageConfiguration) operationConfiguration.getInputConfiguration();
		final ContextBinding contextBinding = defSoapMessageConfig.getContextBinding();		
		if (contextBinding != null) { 

			// Create Context Type
			final String contextResourceFileName = contextBinding.getContextResourceName();
			// The context type is resolved before the resource name is checked, so the lookup also
			// runs for a null or blank name.
			final SmParticleTerm contextType = ContextResourceUtils.getContextType(contextResourceFileName, repoAgent, new ArrayList<Object>(),
					schemaNamespaceProvider, wsNamespaceProvider);
			// A name made only of spaces counts as unspecified after trimming.
			if ((contextResourceFileName != null) && !(contextResourceFileName.trim().equals(""))) { //$NON-NLS-1$
				if (log.isDebugEnabled()) {
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - The ContextResource for Input Context is specified [ " +  //$NON-NLS-1$ //$NON-NLS-2$
							"ContextResourceFileName = " + contextResourceFileName + " ]");  //$NON-NLS-1$ //$NON-NLS-2$ 
					final String schemaString = schemaToString(contextType.getSchema(), namespaceImporter);	
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - The Left-Side Type for Input Context [ " + contextType.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
							" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
				}
				// The template translation - exists?
				XiNode common = contextBinding.getBindingNode(); // The node from the templatebinding					
				if (common != null) {
					// convertBinding removes the excludePrefixes attribute from the node it is
					// given.
					TemplateBinding tbinding = convertBinding(common, namespaceImporter);
					if (tbinding != null) {
						// Create the right-side type from the operation configuration & soap message configuration
						XType rightType = inputType(operationConfiguration, wsNamespaceProvider, namespaceImporter);
						SmParticleTerm leftParticleTerm = rightType.getParticleTerm();
						if (log.isDebugEnabled()) {
							final String schemaString = schemaToString(leftParticleTerm.getSchema(), namespaceImporter);
							log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
									partnerConfiguration.getResourcePath() + 
									", EndpointServiceName = " +  //$NON-NLS-1$
									partnerConfiguration.getEndpointReference().getServiceName() + 
									", OperationName = " + operationReference.getLocalName() + " ] - The Right-Side Type of the Input Context [ " + leftParticleTerm.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
									" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
						}

						// Create the left-side variable definitions
						VariableDefinitionList variableDefinitions = variableDefinitions(contextType);

						try {
							if (log.isDebugEnabled()) {
								log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
										partnerConfiguration.getResourcePath() + 
										", EndpointServiceName = " +  //$NON-NLS-1$
										partnerConfiguration.getEndpointReference().getServiceName() + 
										", OperationName = " + operationReference.getLocalName() + " ] - Create Mapper for Input Context"); //$NON-NLS-1$ //$NON-NLS-2$
							}
							// The variable is named contextType.getName(), the same name runMapper
							// later binds the input context document to, because inputContextType
							// is set to contextType.
							inputMapper = createBindingRunner(tbinding, variableDefinitions, 
									leftParticleTerm, true);  
							
							// Assigned only after the runner is built, so a failed build leaves
							// both input fields null.
							inputContextType = contextType;
						} catch (final TransformerConfigurationException e) {
							// Only TransformerConfigurationException is translated here; the
							// constructor catches the resulting ServiceInitException and prints
							// it.
							throw new ServiceInitException("Cannot initialize the Input mapper for the following SOAP operation: "  //$NON-NLS-1$
									+ operationReference.getLocalName(), e);
						}
					} 
					else if (log.isDebugEnabled()) {
						log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
								partnerConfiguration.getResourcePath() + 
								", EndpointServiceName = " +  //$NON-NLS-1$
								partnerConfiguration.getEndpointReference().getServiceName() + 
								", OperationName = " + operationReference.getLocalName() + " ] - TemplateBinding not found for Input Context!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} 
				else if (log.isDebugEnabled()) {
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - BindingNode not found for Input Context!"); //$NON-NLS-1$ //$NON-NLS-2$
				} 
			} 
			else if (log.isDebugEnabled()) {
				log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
						partnerConfiguration.getResourcePath() + 
						", EndpointServiceName = " +  //$NON-NLS-1$
						partnerConfiguration.getEndpointReference().getServiceName() + 
						", OperationName = " + operationReference.getLocalName() + " ] - ContextResource not specified for Input Context"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}


	/**
	 * Mirrors the input setup with the sides swapped: the runner's variable is typed by the SOAP
	 * output message and the context resource type is passed as the context particle.
	 * outputContextType therefore holds the message type, so runMapper(outputMapper,
	 * outputContextType, reply) binds reply data under the message type's name. Any gap in the
	 * configuration leaves both output fields null.
	 */
	private void setupOutputContextMapper() throws ServiceInitException {
		if (log.isDebugEnabled()) {
			log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
					partnerConfiguration.getResourcePath() + 
					", EndpointServiceName = " +  //$NON-NLS-1$
					partnerConfiguration.getEndpointReference().getServiceName() + 
					", OperationName = " + operationReference.getLocalName() + " ] - Setup the Output Context Mapper");
		}
		final DefaultPartnerConfiguration defPartnerCfg = (DefaultPartnerConfiguration) partnerConfiguration;
		final DefaultOperationConfiguration operationConfiguration = 
				(DefaultOperationConfiguration) defPartnerCfg.getConfigurationExt().getOperationConfiguration(operationReference.getLocalName());
		if (operationConfiguration == null) return;

		// Once the operation configuration exists, its output configuration must also exist and be
		// a DefaultSoapMessageConfiguration.
		final DefaultSoapMessageConfiguration defSoapMessageConfig = (DefaultSoapMessageConfiguration) operationConfiguration.getOutputConfiguration();
		final ContextBinding contextBinding = defSoapMessageConfig.getContextBinding();			
		if (contextBinding != null) {
			// Right side
			final String contextResourceFileName = contextBinding.getContextResourceName(); 
			// Resolved before the name check, as in the input setup.
			SmParticleTerm rightSmParticleTerm = ContextResourceUtils.getContextType(contextResourceFileName, repoAgent, new ArrayList<Object>(),
					schemaNamespaceProvider, wsNamespaceProvider);
			if ((contextResourceFileName != null) && !(contextResourceFileName.trim().equals(""))) { //$NON-NLS-1$
				if (log.isDebugEnabled()) {
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - The ContextResource for Output Context is specified [ " +  //$NON-NLS-1$ //$NON-NLS-2$
							"ContextResourceFileName = " + contextResourceFileName + " ]");  //$NON-NLS-1$ //$NON-NLS-2$
					final String schemaString = schemaToString(rightSmParticleTerm.getSchema(), namespaceImporter);
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - The Right-Side Type for Output Context [ " + rightSmParticleTerm.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
							" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
				}							
				// The template translation - exists?
				XiNode common = contextBinding.getBindingNode();	// The node from the templatebinding
				if (common != null) {
					TemplateBinding tbinding = convertBinding(common, namespaceImporter);
					if (tbinding != null) {
						// Calculate the left-side particle term
						XType leftType = outputType(operationConfiguration, wsNamespaceProvider, namespaceImporter);
						SmParticleTerm leftParticleTerm = leftType.getParticleTerm();
						if (log.isDebugEnabled()) {
							final String schemaString = schemaToString(leftParticleTerm.getSchema(), namespaceImporter);
							log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
									partnerConfiguration.getResourcePath() + 
									", EndpointServiceName = " +  //$NON-NLS-1$
									partnerConfiguration.getEndpointReference().getServiceName() + 
									", OperationName = " + operationReference.getLocalName() + " ] - The Left-Side Type of the Output Context [ " + leftParticleTerm.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
									" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
						}

						// Create the left-side variable definitions
						VariableDefinitionList variableDefinitions = variableDefinitions(leftParticleTerm);

						try {
							if (log.isDebugEnabled()) {
								log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
										partnerConfiguration.getResourcePath() + 
										", EndpointServiceName = " +  //$NON-NLS-1$
										partnerConfiguration.getEndpointReference().getServiceName() + 
										", OperationName = " + operationReference.getLocalName() + " ] - Create Mapper for Output Context");  //$NON-NLS-1$ //$NON-NLS-2$
							}
							// The context resource type goes in as the context particle; the
							// variable list was named after the message type.
							outputMapper = createBindingRunner(tbinding, variableDefinitions, rightSmParticleTerm, true);  
							outputContextType = leftParticleTerm;
						} catch (final TransformerConfigurationException e) {
							throw new ServiceInitException("Cannot initialize the Output mapper for the following SOAP operation: "  //$NON-NLS-1$
									+ operationReference.getLocalName(), e);
						}
					}
					else if (log.isDebugEnabled()) {
						log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
								partnerConfiguration.getResourcePath() + 
								", EndpointServiceName = " +  //$NON-NLS-1$
								partnerConfiguration.getEndpointReference().getServiceName() + 
								", OperationName = " + operationReference.getLocalName() + " ] - TemplateBinding not found for Output Context!");  //$NON-NLS-1$ //$NON-NLS-2$
					}
				} 
				else if (log.isDebugEnabled()) {
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - BindingNode not found for Output Context!");  //$NON-NLS-1$ //$NON-NLS-2$
				}
			} 
			else if (log.isDebugEnabled()){
				log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
						partnerConfiguration.getResourcePath() + 
						", EndpointServiceName = " +  //$NON-NLS-1$
						partnerConfiguration.getEndpointReference().getServiceName() + 
						", OperationName = " + operationReference.getLocalName() + " ] - ContextResource not specified for Output Context");  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}


	/**
	 * Same pattern as the output setup, but the fault configuration is optional: when it is null,
	 * fault mapping is skipped and the fault fields stay null without affecting the other mappers.
	 */
	private void setupFaultContextMapper() throws ServiceInitException {
		if (log.isDebugEnabled()) {
			log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
					partnerConfiguration.getResourcePath() + 
					", EndpointServiceName = " +  //$NON-NLS-1$
					partnerConfiguration.getEndpointReference().getServiceName() + 
					", OperationName = " + operationReference.getLocalName() + " ] - Setup the Fault Context Mapper");
		}
		final DefaultPartnerConfiguration defPartnerCfg = (DefaultPartnerConfiguration) partnerConfiguration;
		final DefaultOperationConfiguration op =
				(DefaultOperationConfiguration) defPartnerCfg.getConfigurationExt().getOperationConfiguration(operationReference.getLocalName());
		if (op == null) return;

		// Null here means the operation has no fault message configuration.
		final MessageConfiguration msgCfg = op.getFaultConfiguration();
		if (msgCfg != null) {
			final DefaultSoapMessageConfiguration defSoapMessageConfig = (DefaultSoapMessageConfiguration) msgCfg;
			final ContextBinding contextBinding = defSoapMessageConfig.getContextBinding();			
			if (contextBinding != null) {
				// Right side
				final String contextResourceFileName = contextBinding.getContextResourceName(); 
				SmParticleTerm rightSmParticleTerm = ContextResourceUtils.getContextType(contextResourceFileName, repoAgent, new ArrayList<Object>(),
						schemaNamespaceProvider, wsNamespaceProvider);
				if ((contextResourceFileName != null) && !(contextResourceFileName.trim().equals(""))) { //$NON-NLS-1$
					if (log.isDebugEnabled()) {
						log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
								partnerConfiguration.getResourcePath() + 
								", EndpointServiceName = " +  //$NON-NLS-1$
								partnerConfiguration.getEndpointReference().getServiceName() + 
								", OperationName = " + operationReference.getLocalName() + " ] - The ContextResource for Input Context is specified [ " +  //$NON-NLS-1$ //$NON-NLS-2$
								"ContextResourceFileName = " + contextResourceFileName + " ]");  //$NON-NLS-1$ //$NON-NLS-2$ 
						final String schemaString = schemaToString(rightSmParticleTerm.getSchema(), namespaceImporter);
						log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
								partnerConfiguration.getResourcePath() + 
								", EndpointServiceName = " +  //$NON-NLS-1$
								partnerConfiguration.getEndpointReference().getServiceName() + 
								", OperationName = " + operationReference.getLocalName() + " ] - The Right-Side Type for Input Context [ " + rightSmParticleTerm.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
								" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
					}							
					// The template translation - exists?
					XiNode common = contextBinding.getBindingNode();	// The node from the templatebinding
					if (common != null) {
						TemplateBinding tbinding = convertBinding(common, namespaceImporter);
						if (tbinding != null) {
							// Calculate the left-side particle term
							XType leftType = faultType(op, wsNamespaceProvider, namespaceImporter);
							SmParticleTerm leftParticleTerm = leftType.getParticleTerm();
							if (log.isDebugEnabled()) {
								final String schemaString = schemaToString(leftParticleTerm.getSchema(), namespaceImporter);
								log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
										partnerConfiguration.getResourcePath() + 
										", EndpointServiceName = " +  //$NON-NLS-1$
										partnerConfiguration.getEndpointReference().getServiceName() + 
										", OperationName = " + operationReference.getLocalName() + " ] - The Left-Side Type of the Fault Context [ " + leftParticleTerm.getName() +  //$NON-NLS-1$ //$NON-NLS-2$
										" ] is defined in the following schema: \n" + schemaString); //	Only print out if debug enabled //$NON-NLS-1$ 	
							}

							// Create the left-side variable definitions
							VariableDefinitionList variableDefinitions = variableDefinitions(leftParticleTerm);

							try {
								if (log.isDebugEnabled()) {
									log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
											partnerConfiguration.getResourcePath() + 
											", EndpointServiceName = " +  //$NON-NLS-1$
											partnerConfiguration.getEndpointReference().getServiceName() + 
											", OperationName = " + operationReference.getLocalName() + " ] - Create Mapper for Fault Context");  //$NON-NLS-1$ //$NON-NLS-2$
								}
								// faultMapper and faultContextType are set together only on
								// success; the two public getters expose them.
								faultMapper = createBindingRunner(tbinding, variableDefinitions, 
										rightSmParticleTerm, true); 	
								faultContextType = leftParticleTerm;
							} catch (final TransformerConfigurationException e) {
								throw new ServiceInitException("Cannot initialize the input mapper for the following SOAP operation: "  //$NON-NLS-1$
										+ operationReference.getLocalName(), e);
							}
						}
						else if (log.isDebugEnabled()) {
							log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
									partnerConfiguration.getResourcePath() + 
									", EndpointServiceName = " +  //$NON-NLS-1$
									partnerConfiguration.getEndpointReference().getServiceName() + 
									", OperationName = " + operationReference.getLocalName() + " ] - TemplateBinding not found for Fault Context!");  //$NON-NLS-1$ //$NON-NLS-2$
						}
					}  
					else if (log.isDebugEnabled()) {
						log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
								partnerConfiguration.getResourcePath() + 
								", EndpointServiceName = " +  //$NON-NLS-1$
								partnerConfiguration.getEndpointReference().getServiceName() + 
								", OperationName = " + operationReference.getLocalName() + " ] - BindingNode not found for Fault Context!");  //$NON-NLS-1$ //$NON-NLS-2$
					}
				} 
				else if (log.isDebugEnabled()) {
					log.debug("[ PartnerResourceURI = " +  //$NON-NLS-1$
							partnerConfiguration.getResourcePath() + 
							", EndpointServiceName = " +  //$NON-NLS-1$
							partnerConfiguration.getEndpointReference().getServiceName() + 
							", OperationName = " + operationReference.getLocalName() + " ] - ContextResource not specified for Fault Context");  //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * Types the SOAP input message of this operation, including its attachment and header
	 * bindings; the two suffix arguments are null followed by DEFAULT_REQUEST_SUFFIX.
	 */
	private XType inputType(final DefaultOperationConfiguration operationConfig, final WsNamespaceProvider wsNSProvider,
			final PrefixToNamespaceResolver nsResolver) {
		final DefaultSoapMessageConfiguration defSoapMessageConfig =
				(DefaultSoapMessageConfiguration) operationConfig.getInputConfiguration();
		return createSoapType(wsNSProvider, 
				nsResolver, 
				defSoapMessageConfig, 
				WsMessageKind.INPUT, null, 
				Wsdl2SchemaHelper.DEFAULT_REQUEST_SUFFIX);
	}

	/**
	 * Types the SOAP output message; the suffix arguments are DEFAULT_RESPONSE_SUFFIX followed by
	 * null, the reverse order of inputType.
	 */
	private XType outputType(final DefaultOperationConfiguration operationConfig, final WsNamespaceProvider wsNSProvider, 
			final PrefixToNamespaceResolver nsResolver) {
		final DefaultSoapMessageConfiguration defSoapMessageConfig =
				(DefaultSoapMessageConfiguration) operationConfig.getOutputConfiguration();
		return createSoapType(wsNSProvider, 
				nsResolver, 
				defSoapMessageConfig, 
				WsMessageKind.OUTPUT, 
				Wsdl2SchemaHelper.DEFAULT_RESPONSE_SUFFIX,
				null);
	}


	/**
	 * Types the SOAP fault message with the fault suffix in both suffix arguments. The fault
	 * configuration is cast without a check; setupFaultContextMapper calls this only after
	 * confirming one exists.
	 */
	private XType faultType(final DefaultOperationConfiguration operationConfig, final WsNamespaceProvider wsNSProvider,
			final PrefixToNamespaceResolver nsResolver) {
		final DefaultSoapMessageConfiguration defSoapMessageConfig =
				(DefaultSoapMessageConfiguration) operationConfig.getFaultConfiguration();
		return createSoapType(wsNSProvider, 
				nsResolver, 
				defSoapMessageConfig, 
				WsMessageKind.FAULT, 
				Wsdl2SchemaHelper.DEFAULT_FAULT_SUFFIX, 
				Wsdl2SchemaHelper.DEFAULT_FAULT_SUFFIX);
	}

	/**
	 * Builds a schema particle for one message kind of operationReference, taking attachment and
	 * header bindings from the message configuration, then wraps it as an XType whose particle
	 * term the callers read. A new SoapTypeUtilities is created for each call from the given
	 * namespace providers and two null arguments.
	 */
	private XType createSoapType(final WsNamespaceProvider wsNSProvider,
			final PrefixToNamespaceResolver nsResolver, final SoapMessageConfiguration soapMessageConfig,
			final WsMessageKind messageKind, final String requestSuffix,
			final String responseSuffix) {
		final SoapTypeUtilities soapTypeUtilities = new SoapTypeUtilities(null, null, wsNSProvider, nsResolver);
		final XiNode bindings = ((DefaultSoapMessageConfiguration) soapMessageConfig).getAttachmentBindingsAsXiNode();
		XiNode headerBindings = ((DefaultSoapMessageConfiguration) soapMessageConfig).getHeadersBindingsAsXiNode();
		return XTypeFactory.create(soapTypeUtilities.createSoapType(operationReference, messageKind, bindings,
				headerBindings, true, requestSuffix, responseSuffix));
	}

	/**
	 * Declares exactly one variable, named after the particle and typed as a document of it;
	 * runMapper builds an identical list, so the name declared when the runner is built matches
	 * the one bound when it runs.
	 */
	private VariableDefinitionList variableDefinitions(final SmParticleTerm smParticle) {
		VariableDefinitionList variableDefinitions = new VariableDefinitionList();
		variableDefinitions.add(new VariableDefinition(smParticle.getName(),
				XTypeFactory.createDocument(XTypeFactory.create(smParticle))));
		return variableDefinitions;
	}


	/**
	 * Connects a binding runner to the repository: the stylesheet context gets the schema
	 * namespace provider and the repository's function resolver, the RepoResolver resolves URIs
	 * through the VFile factory, and the shared namespaceImporter supplies prefixes. varNames
	 * lists the variables the runner accepts; a null definitions list gives null names. Every
	 * caller in this class passes hidden as true.
	 */
	private BindingRunner createBindingRunner(TemplateBinding tbinding, VariableDefinitionList variableDefinitions, 
			SmParticleTerm contextParticle, boolean hidden) throws TransformerConfigurationException {			
		// XXX Does the bindingrunner even need the context namespace provider?
		StylesheetContext stylesheetContext = new StylesheetContext(schemaNamespaceProvider, repoAgent.getFunctionResolver(), null);
		RepoResolver resolver = new RepoResolver(null, repoAgent.getVFileFactory());
		String[] varNames = null;
		if (variableDefinitions != null) {
			varNames = variableDefinitions.getVariableNames();
		}
		BindingRunner mapper = new BindingRunner(
				tbinding, //a Binding object is used to access the tree structure of bindings
				stylesheetContext,
				namespaceImporter,
				contextParticle,
				(URIResolver)resolver,
				hidden,
				varNames);
		return mapper;
	}

	/**
	 * Generally the existing way to create a TemplateBinding object.
	 */
	public static TemplateBinding convertBinding(final XiNode binding, NamespaceImporter nsImporter) {
		// if bindings don't exist - them we'll get a null string
		// The node from the templatebinding
		final String localExcludePrefixes = XiAttribute.getStringValue(binding, "excludePrefixes"); //$NON-NLS-1$
		// Removing the attribute changes the caller's node, so its value is read first and
		// reapplied to the new TemplateBinding instead of being parsed with the tree. A second
		// call on the same node finds no attribute.
		binding.removeAttribute(ExpandedName.makeName("excludePrefixes")); //$NON-NLS-1$

		final ReadFromXSLT parser = new ReadFromXSLT(nsImporter);
		try {
			// Serializing the node as SAX events into ReadFromXSLT builds a Binding tree; a
			// SAXException becomes an unchecked RuntimeException carrying only its message.
			binding.serialize(parser);
		} catch (SAXException e) {
			throw new RuntimeException("Error reading:" + e.getMessage()); //$NON-NLS-1$
		}
		Binding root = parser.getRoot();
		// this root can't be used directly, as it's not a template
		// binding.
		TemplateBinding tbinding = new TemplateBinding(root.getElementInfo(), null, null);
		tbinding.setLocalExcludePrefixes(localExcludePrefixes);
		// The parsed root's children are moved onto the template binding; the method either
		// returns this new TemplateBinding or throws.
		Binding[] children = root.getChildren();
		root.removeAllChildren(); // this is required as acceptchild doesn't
									// remove from the parent.
		for (int i = 0; i < children.length; i++) {
			tbinding.addChild(children[i]);
		}
		return tbinding;
	}

	/**
	 * Runs a mapper once with contents bound as its only variable, named after particle, and
	 * returns the resulting node. A null binding skips all work and returns null; particle must be
	 * non-null whenever binding is. assertNoErrors is called on the produced data both before and
	 * after its node is read.
	 */
	public static XiNode runMapper(final BindingRunner binding, final SmParticleTerm particle,
			XiNode contents) throws TransformerConfigurationException, SAXException {
		XiNode rtn = null;
		if (binding != null) {
			// Packg properties 
			VariableDefinitionList variableDefinitions = new VariableDefinitionList();
			variableDefinitions.add(new VariableDefinition(particle.getName(),
					XTypeFactory.createDocument(XTypeFactory.create(particle))));
			VariableList variables = new VariableList(variableDefinitions);
			Variable adapter = new Variable(contents);
			variables.setVariable(particle.getName(), adapter);
			InputData data = binding.getOnceOnlyBinding(variables);
			data.assertNoErrors();
			rtn = data.getXiNode();
			data.assertNoErrors();
		}
		return rtn;
	}




	/**
	 * Collects the namespace prefix declarations of the partner configuration resource into
	 * namespaceImporter. The resource is fetched from the repository by its resource path; a null
	 * VFile returns early and leaves namespaceImporter null. The VFile must also be a VFileStream,
	 * or the cast fails.
	 */
	private void loadNamespaces() throws ObjectRepoException, SAXException, IOException {
		final String pcURIStr = partnerConfiguration.getResourcePath();
		final VFile pcFile = repoAgent.getVFileFactory().get(pcURIStr);
		if (pcFile == null) {
			return;
		}
		final InputSource source = new InputSource(((VFileStream)pcFile).getInputStream());
		final XiParser parser = XiParserFactory.newInstance();
		SAXException pEx = null;
		final XiNode root = parser.parse(source);

		// The declarations are read from the first child of the parsed root, not from the root
		// itself.
		final XiNode DOMDoc = root.getFirstChild();
		namespaceImporter = QNameLoadSaveUtils.readNamespaces(DOMDoc);
		// Add the required namespace for MTOM/XOP
		namespaceImporter.getOrAddPrefixForNamespaceURI("http://xmlns.tibco.com/encodings/mime"); //$NON-NLS-1$
	}	


	/**
	 * Serializes a schema as XSD text for debug logging, with prefToNS as both the preferred and
	 * the actual namespace context and a UTF-8 XML header. Any exception is logged at debug level
	 * and the method returns null, which the callers then concatenate into their log line as the
	 * text null.
	 */
	private String schemaToString(SmSchema schema, NamespaceImporter prefToNS) {
		String res = null;
		try {
			NamespaceCounter counter = new NamespaceCounter();
			schema.accept(counter);
			XSDWriter writer =new XSDWriter();
			writer.setProperty("com.tibco.xml.util.XSDWriter.PreferredNamespaceContext", prefToNS); //$NON-NLS-1$
			writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", prefToNS); //$NON-NLS-1$
			StringWriter writer2 = new StringWriter();
			writer.writeXmlHeader(writer2, XMLStreamReader.getXMLEncodingName("UTF-8")); //$NON-NLS-1$
			writer.write(schema, writer2 , null);
			writer2.close();
			res = writer2.toString();
		} 
		catch (Exception e) {
			//  Ignore, this is only for debugging purpose
			if (log.isDebugEnabled()) {
				log.debug("Exception thrown while writing out the schema: ", e); //$NON-NLS-1$
			}
		}
		return res;
	}

	/* Creates the SOAP logger for the activity once */

	private void initSoapLogger(ActivityContext cntx) {
		// Keeps the first logger; later calls with a different ActivityContext do not replace it.
		if (soapLogger == null) {
			soapLogger = new SoapLogger(cntx);
		}
	}

	/**
	 * Supplies the undescribed SOAP header parts of this one operation to
	 * SoapMultipleOpRequestConfig. Its constructor reads the outer instance's configuration,
	 * wsNamespaceProvider and namespaceImporter, so it is created in ensureRequestor after
	 * loadNamespaces has run. With no operation configuration both arrays stay null.
	 */
	class ExtensionDetailsProviderImpl implements SoapMultipleOpRequestConfig.ExtensionDetailsProvider {

		private PartConfig[] inputHeaderParts;
		private PartConfig[] outputHeaderParts;

		public ExtensionDetailsProviderImpl() {
			final DefaultPartnerConfiguration defPartnerCfg = (DefaultPartnerConfiguration) partnerConfiguration;
			final SoapEndpointConfiguration soapEndpointConfig = (SoapEndpointConfiguration) defPartnerCfg.getConfigurationExt();
			final OperationConfiguration operationConfig = soapEndpointConfig.getOperationConfiguration(operationReference.getLocalName());
			if(operationConfig == null){
				return;
			}

			final DefaultSoapMessageConfiguration inSoapMessageConfig =
					(DefaultSoapMessageConfiguration) (operationConfig).getInputConfiguration();
			final DefaultSoapMessageConfiguration outSoapMessageConfig =
					(DefaultSoapMessageConfiguration) (operationConfig).getOutputConfiguration();

			// extract header parts
			inputHeaderParts = this.headerParts(inSoapMessageConfig);
			// The output configuration is optional here; without it outputHeaderParts stays null,
			// while the input configuration is used unchecked.
			if (outSoapMessageConfig != null) {
				outputHeaderParts = this.headerParts(outSoapMessageConfig);
			}
		}

		/**
		 * Parses the header bindings into part configurations and keeps only the undescribed ones,
		 * in their original order; every element must be a SoapHeaderPartConfig. When none qualify
		 * the result is a zero-length array, not null.
		 */
		private PartConfig[] headerParts(final DefaultSoapMessageConfiguration soapMessageConfiguration) {
			final ArrayList<PartConfig> undescribedHeaderList = new ArrayList<PartConfig>();

			for (Iterator iterator = PartConfigList.createFromConfig(
					soapMessageConfiguration.getHeadersBindingsAsXiNode(), wsNamespaceProvider, namespaceImporter).iterator(); iterator.hasNext();) {
				SoapHeaderPartConfig shpc = (SoapHeaderPartConfig) iterator.next();
				if (shpc.isUndescribed()) {
					undescribedHeaderList.add(shpc);
				}
			}
			return undescribedHeaderList.toArray(new PartConfig[0]);
		}

		/**
		 * Return an array of the undescribed header parts for this operation.
		 */
		public PartConfig[] getUndescribedHeaderParts(final String operationName, final WsMessageKind msgKind) {
			// Any name other than this operation's local name, and any message kind other than
			// INPUT or OUTPUT, such as FAULT, gets null.
			if (!operationName.equals(operationReference.getLocalName())) {
				return null;
			}
			else if (WsMessageKind.INPUT == msgKind) {
				return inputHeaderParts;
			}
			else if (WsMessageKind.OUTPUT == msgKind) {
				return outputHeaderParts;
			}
			else {
				return null;
			}
		}

	}

	
	
	/*
	 * Also destroys Requestor object. 
	 */
	
	public void destroy() {
		// Setting requestor to null lets ensureRequestor build a fresh one if another message
		// arrives later; if requestor.destroy throws, the exception is printed and the field keeps
		// its old value.
		try {
			if (requestor != null){
				requestor.destroy();
				requestor = null;
			}				
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
