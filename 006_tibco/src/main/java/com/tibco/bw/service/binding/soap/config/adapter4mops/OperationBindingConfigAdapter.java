/*
 * Exposes one SOAP operation configuration, paired with its WSDL operation, through the
 * IOperationBindingConfig view. getMessages picks the input, output or fault configuration by
 * message kind. It then wraps every WSDL message of that kind in a MessageBindingConfigAdapter,
 * and gives each fault its own configuration tagged with the fault's local name. The namespace
 * provider and prefix resolver are only stored here and handed on to each message adapter. The
 * name starts as the WSDL operation's name and can later be replaced through setName.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.bw.service.binding.soap.config.impl.SoapFaultMessageConfiguration;
import com.tibco.spin.config.IMessageBindingConfig;
import com.tibco.spin.config.IOperationBindingConfig;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperationBindingConfigAdapter extends HashMap implements
		IOperationBindingConfig {

	protected SoapOperationConfiguration config;

	/**
	 * Set from the WSDL operation in the constructor. OperationConfigAdapter reads its local name
	 * as the operation name.
	 */
	protected ExpandedName name;
	
	protected WsOperation wsOperation;
	
	protected WsNamespaceProvider wsNsProvider;
	
	protected PrefixToNamespaceResolver resolver;
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationBindingConfig#getSoapAction()
	 */
	@Override
	public String getSoapAction() {
		return config.getSoapAction();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationBindingConfig#isSoapActionNeeded()
	 */
	@Override
	public boolean isSoapActionNeeded() {
		// Returns true whether or not the configuration holds a SOAP action value.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationBindingConfig#getSoapBinding()
	 */
	@Override
	public ISoapBindingConfig getSoapBinding() {
		return new SoapOperationBindingConfigAdapter(config);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IOperationBindingConfig#getMessages(com.tibco.xml.ws.wsdl.WsMessageKind)
	 */
	@Override
	public IMessageBindingConfig[] getMessages(WsMessageKind wsKind) {
		
		List<IMessageBindingConfig> msgBindings = new ArrayList<IMessageBindingConfig>();
		SoapMessageConfiguration soapConfig = null;
		// Any kind other than INPUT or OUTPUT takes the fault branch. equals is called on wsKind,
		// so a null kind throws NullPointerException.
		if (wsKind.equals(WsMessageKind.INPUT)) {
			soapConfig = (SoapMessageConfiguration) config.getInputConfiguration();
		}else if (wsKind.equals(WsMessageKind.OUTPUT)) {
			soapConfig = (SoapMessageConfiguration) config.getOutputConfiguration();
		}else {
			soapConfig = (SoapMessageConfiguration) config.getFaultConfiguration();
		}

		// Messages go into a list first because the count is known only after addMessages has
		// filtered them. The list is then copied into an array of exactly that size.
		addMessages(soapConfig, wsKind, msgBindings);
		IMessageBindingConfig[] msgBindingsArray = new IMessageBindingConfig[msgBindings.size()];
		msgBindingsArray = msgBindings.toArray(msgBindingsArray);
		return msgBindingsArray;

	}

	private void addMessages (SoapMessageConfiguration soapMsgConfig, WsMessageKind wsKind, List<IMessageBindingConfig> msgBindings) {
		

		// The WSDL operation sets the count: there is one adapter per WSDL message of this kind,
		// not one per configuration entry.
		WsOperationMessage[] opMessages = wsOperation.getMessages(wsKind);
		SoapMessageConfiguration faultMsgConfig = null;
		
		// A null message array leaves the list empty, so getMessages returns a zero-length array.
		if (opMessages != null) {				
			for (int k = 0; k < opMessages.length; k++) {
				
					WsMessage wsMessage = opMessages[k].getMessage();
					// When the operation has no configuration for this kind, every WSDL message is
					// skipped, so the result is empty even if the WSDL declares messages.
					if (soapMsgConfig != null) {	
						// If Is a fault Message then as each fault is different have to add
						// Fault Name to configuraiton.
						if (!WsMessageKind.FAULT.equals(wsKind)) {	
							msgBindings.add(new  MessageBindingConfigAdapter(wsMessage, soapMsgConfig, wsNsProvider, resolver));
						}else{
							// Each fault gets a new SoapFaultMessageConfiguration built from the
							// shared fault configuration plus that fault's local name. For
							// example, faults named A and B yield two adapters with distinct
							// configurations.
							faultMsgConfig = new SoapFaultMessageConfiguration(soapMsgConfig,opMessages[k].getName().getLocalName());
							msgBindings.add(new  MessageBindingConfigAdapter(wsMessage, faultMsgConfig, wsNsProvider, resolver));
						}						
					}
				}
			}
		}
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#getDescription()
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String dsc) {
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#getName()
	 */
	@Override
	public ExpandedName getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#setName(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public void setName(ExpandedName name) {
		this.name = name;
	}	
	
	/**
	 * Gets the inner operation configuration. 
	 */
	public SoapOperationConfiguration getConfig() {
		return config;
	}

	/**
	 * 
	 * @param wsOperation
	 * @param config
	 * @param parent
	 */
	public OperationBindingConfigAdapter(WsOperation wsOperation,
			SoapOperationConfiguration config, ISoapBindingConfig parent, 
			WsNamespaceProvider wsNsProvider, PrefixToNamespaceResolver resolver) {
		super();
		this.wsNsProvider = wsNsProvider;
		this.resolver = resolver;
		this.wsOperation = wsOperation;
		this.config = config;
		// The name is taken from the WSDL operation here, so getName already has a value before
		// any caller uses setName.
		setName(wsOperation.getName());
	}

}
