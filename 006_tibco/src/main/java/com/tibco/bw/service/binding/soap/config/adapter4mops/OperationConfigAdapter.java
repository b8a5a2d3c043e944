/*
 * Presents one WSDL operation and its SOAP operation binding adapter as an IOperationConfig. It
 * supplies message schema types, header and body part lists, and attachment MIME maps. Every
 * message-level lookup goes through the inner SoapOperationConfiguration of operationBindingConfig
 * and casts the input, output or fault configuration to the class whose XiNode accessors hold the
 * header and attachment bindings. getInputClass and getOutputClass gather the headers and MIME map
 * for their direction, build the schema element with SoapTypeUtilities, and then let
 * Wsdl2SchemaHelper rewrite wildcards under it, passing this object along. soapArrayElements is
 * null until the first build and is replaced by a new empty list on each one, so
 * getSoapArrayElements reflects only the latest build.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.SoapFaultMessageConfiguration;
import com.tibco.plugin.share.SoapTypeUtilities;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.IOperationConfig;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.impl.XiAttachmentBindingConfig;
import com.tibco.spin.schema.Wsdl2SchemaHelper;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationConfigAdapter implements IOperationConfig {

	/**
	 * A new empty list is made at the start of each createElement call; this class itself never
	 * adds to it.
	 */
	private List soapArrayElements;

	WsOperation abstractOperation;
	OperationBindingConfigAdapter operationBindingConfig;
	WsNamespaceProvider wsNsProvider;	
	PrefixToNamespaceResolver resolver;
	/**
	 * Supplies the resource resolver for the file policy of each operation and direction, and is
	 * also passed to the wildcard fix-up.
	 */
	IRepoAgent repoAgent;
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getOperationName()
	 */
	@Override
	public String getOperationName() {
		// Uses the binding adapter's name, which starts as the WSDL operation name but follows any
		// later setName on that adapter.
		return operationBindingConfig.getName().getLocalName();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getInputClass()
	 */
	@Override
	public SmElement getInputClass() {
		SoapMessageConfiguration config = getInputConfiguration();
		return createElement(WsMessageKind.INPUT, config, getInputMimeTypeMap(), getInputHeaders());
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getOutputClass()
	 */
	@Override
	public SmElement getOutputClass() {
		SoapMessageConfiguration config = getOutputConfiguration();
		return createElement(WsMessageKind.OUTPUT, config, getOutputMimeTypeMap(), getOutputHeaders());
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getErrorClasses()
	 */
	@Override
	public SmElement[] getErrorClasses() {
		// Always a zero-length array, so no fault element types come from this adapter.
		return new SmElement[0];
	}
	
	private SmElement createElement(WsMessageKind type, SoapMessageConfiguration config, Map mimeTypeMap, PartConfigList headerParts){
		// The SOAP type is created in no namespace.
		String targetNamespace = NoNamespace.URI;
		soapArrayElements = new ArrayList<SmElement>();
	
		// The file policy reader is looked up by abstract operation name and by the requested
		// message direction.
		IFilePolicyReader filePolicyReader=repoAgent.getResourceResolver().getFilePolicyReader(abstractOperation.getName(),type);		
		
		// The style comes from the operation configuration, the second argument is the fixed
		// string "document", and the encoding comes from the message configuration for the
		// requested direction.
		SmElement element = new SoapTypeUtilities(targetNamespace, filePolicyReader, wsNsProvider, resolver).createSoapType(
				operationBindingConfig.getConfig().getStyle(),
				"document",
				config.getEncoding(),		
				abstractOperation,
				type,				
				mimeTypeMap,				
				headerParts,
				true);
		
		//fix up any wildcards that may exist under the body
		
		Wsdl2SchemaHelper.INSTANCE.fixSoapArrayWildcards(repoAgent, element,new HashSet<SmElement>(), this);
		
		return element;
	}

	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getInputHeaders()
	 */
	@Override
	public PartConfigList getInputHeaders() {
		// The cast assumes the input configuration is a DefaultSoapMessageConfiguration. A missing
		// headers node becomes an empty part list in toPartConfigList.
		return toPartConfigList( ((DefaultSoapMessageConfiguration)getInputConfiguration()).getHeadersBindingsAsXiNode());
	}
	
	@Override
	public PartConfigList getOutputHeaders() {
		return toPartConfigList( ((DefaultSoapMessageConfiguration)getOutputConfiguration()).getHeadersBindingsAsXiNode());
	}

	@Override
	public PartConfigList getFaultHeaders(String msgName) {
		// All faults share one fault configuration. Its headers node holds one child per fault
		// message, and each child is told apart by its name attribute.
		XiNode node = ((DefaultSoapMessageConfiguration)this.getFaultConfiguration()).getHeadersBindingsAsXiNode();
		XiNode faultNode = null;
		
		if (node != null) {
			// The loop runs only when a headers node exists. Inside it, equals is called on
			// msgName, so a null msgName throws NullPointerException there.
			for (Iterator<XiNode> ite =  XiChild.getIterator(node, SoapFaultMessageConfiguration.FAULT_MESSAGE_QN); ite.hasNext();){
				XiNode child  = ite.next();
				// The first child whose name attribute matches is used, and the loop stops there.
				if (msgName.equals(XiAttribute.getStringValue(child, "name" ))){
					// The fault's headers sit three levels down, under the general, config and
					// fault-headers-binding elements in that order.
					faultNode = XiChild.getChild(child, SoapEndpointConfigurationFactory.GENERAL_QN);
					faultNode = XiChild.getChild(faultNode, SoapEndpointConfigurationFactory.CONFIG_QN);
					faultNode = XiChild.getChild(faultNode, SoapFaultMessageConfiguration.FAULT_HEADERS_BINDING_QN);
					break;
				}
			}
		}
		// When no fault matches, faultNode stays null and an empty part list is returned.
		return toPartConfigList(faultNode);
		
	}

	/**
	 * Never returns null: a null node, or a null result from createFromConfig, falls back to an
	 * empty PartConfigList.
	 */
	private PartConfigList toPartConfigList(XiNode node) {
		PartConfigList config = null;
		
		if (node != null ){
			config = PartConfigList.createFromConfig(node,wsNsProvider, resolver);
		}
		
		if (config == null) { 
			config = PartConfigList.create(); 
		}		
		return config;
	}
	
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getInputMimeTypeMap()
	 */
	@Override
	public Map getInputMimeTypeMap() {
		// Input and output both go through buildAttachmentMap, so a configuration without
		// attachment bindings yields an empty map rather than null.
		XiNode node = getAttachmentBindingsNode(getInputConfiguration());
		return buildAttachmentMap(node);
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getOutputMimeTypeMap()
	 */
	@Override
	public Map getOutputMimeTypeMap() {
		XiNode node = getAttachmentBindingsNode(getOutputConfiguration());
		return buildAttachmentMap(node);
	}
	
	private XiNode getAttachmentBindingsNode(SoapMessageConfiguration config) {
		XiNode node = ((DefaultSoapMessageConfiguration)config).getAttachmentBindingsAsXiNode();
		return node;
	}
	
	/**
	 * Returns a new HashMap on each call; the helper fills it in place from the attachment
	 * bindings node.
	 */
	private HashMap buildAttachmentMap(XiNode node) {
		HashMap map = new HashMap();
		if (node != null){
			XiAttachmentBindingConfig.buildAttachmentsModelFor(node, map);
		}
		return map;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getAbstractOperation()
	 */
	@Override
	public WsOperation getAbstractOperation() {		
		return abstractOperation;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getFaultBodyParts()
	 */
	@Override
	public PartConfigList getFaultBodyParts() {		
		SoapMessageConfiguration config = getFaultConfiguration();
		// Fault parts come from the WSDL operation's faults, using the encoding flag and namespace
		// of the shared fault configuration.
		return PartConfigList.createFromFaults(getAbstractOperation(), hasEncoding(config),getNamespace(config));
	}		

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getInputBodyParts()
	 */
	@Override
	public PartConfigList getInputBodyParts() {
		SoapMessageConfiguration config = getInputConfiguration();
				
		// The input headers and MIME map are rebuilt on each call, so repeated calls parse the
		// configuration nodes again.
		return PartConfigList.createFromBody(abstractOperation, WsMessageKind.INPUT,
				hasEncoding(config), getNamespace(config), 
				getInputHeaders(), getInputMimeTypeMap()); 
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getOutputBodyParts()
	 */
	@Override
	public PartConfigList getOutputBodyParts() {		
		SoapMessageConfiguration config = getOutputConfiguration();		
		return PartConfigList.createFromBody(abstractOperation, WsMessageKind.OUTPUT,
				hasEncoding(config), getNamespace(config),
				getOutputHeaders(), getOutputMimeTypeMap()); 
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getSoapAction()
	 */
	@Override
	public String getSoapAction() {		
		return operationBindingConfig.getSoapAction();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#getOperationBindingConfig()
	 */
	@Override
	public IOperationBindingConfig getOperationBindingConfig() {		
		return operationBindingConfig;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationConfig#isSoapActionRequired()
	 */
	@Override
	public boolean isSoapActionRequired() {
		// Always true.
		return true;
	}
	
	private SoapMessageConfiguration getInputConfiguration() {
		return (SoapMessageConfiguration)operationBindingConfig.getConfig().getInputConfiguration();
	}
	
	private SoapMessageConfiguration getOutputConfiguration() {
		return (SoapMessageConfiguration)operationBindingConfig.getConfig().getOutputConfiguration();
	}
	
	/**
	 * Fault message is recorded in the SOAP operation configuration.
	 */
	private SoapMessageConfiguration getFaultConfiguration() {
		return (SoapMessageConfiguration)operationBindingConfig.getConfig().getFaultConfiguration();
	}
	
	/**
	 * Counts as encoded only when an encoding is set and is not exactly "literal". For example,
	 * "encoded" gives true and null or "literal" gives false. The comparison is case-sensitive, so
	 * "Literal" also gives true.
	 */
	private boolean hasEncoding(SoapMessageConfiguration config){
		String encoding = config.getEncoding();		
		return (encoding != null) && !encoding.equals("literal");
						
	}			
	
	private String getNamespace(SoapMessageConfiguration config){		
	    return config.getNamespace();
	}

	public List getSoapArrayElements() {
		return soapArrayElements;
	}
	
	/**
	 * Only stores its arguments; every lookup happens in the getters when they are called.
	 */
	public OperationConfigAdapter(WsOperation abstractOperation,
			OperationBindingConfigAdapter operationBindingConfig,
			WsNamespaceProvider wsNsProvider, PrefixToNamespaceResolver resolver, IRepoAgent ra) {
		super();
		this.abstractOperation = abstractOperation;
		this.operationBindingConfig = operationBindingConfig;
		this.wsNsProvider = wsNsProvider;	
		this.resolver = resolver;
		this.repoAgent = ra;
	}

}
