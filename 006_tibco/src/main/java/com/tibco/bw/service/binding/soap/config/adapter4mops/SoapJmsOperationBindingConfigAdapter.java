/*
 * JMS operation binding adapter that adds no behaviour to OperationBindingConfigAdapter. The
 * constructor forwards all arguments unchanged, so message lookups, SOAP action and naming work
 * exactly as in the base class.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

public class SoapJmsOperationBindingConfigAdapter extends OperationBindingConfigAdapter {

	/**
	 * @param wsOperation
	 * @param config
	 * @param parent
	 */
	public SoapJmsOperationBindingConfigAdapter(WsOperation wsOperation,
			SoapOperationConfiguration config, ISoapBindingConfig parent, 
			WsNamespaceProvider wsNsProvider, PrefixToNamespaceResolver resolver) {
		super(wsOperation, config, parent, wsNsProvider, resolver);
	}
	
}
