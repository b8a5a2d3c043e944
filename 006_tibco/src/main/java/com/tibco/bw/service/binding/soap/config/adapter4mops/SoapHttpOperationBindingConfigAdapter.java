/*
 * HTTP operation binding adapter that adds no behaviour to OperationBindingConfigAdapter. Its
 * constructor passes all five arguments straight to the base class, so message lookups and naming
 * work exactly as they do there.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

public class SoapHttpOperationBindingConfigAdapter extends
		OperationBindingConfigAdapter {

	public SoapHttpOperationBindingConfigAdapter(WsOperation wsOperation,
			SoapOperationConfiguration config, ISoapBindingConfig parent,
			WsNamespaceProvider wsNsProvider, PrefixToNamespaceResolver resolver) {
		super(wsOperation, config, parent, wsNsProvider, resolver);
	}

}
