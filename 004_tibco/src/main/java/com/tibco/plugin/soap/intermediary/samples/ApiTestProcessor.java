/*
 * Pipeline processor that prints the service address and dumps the current SOAP message to
 * standard output on every call. The lifecycle methods only print a trace line. Because init is
 * overridden without calling the base init, the inherited config field stays unset.
 */
package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.spin.soap.processors.ISoapProcessorConfig;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;

public class ApiTestProcessor extends BaseProcessor{

	public void finish() throws SoapProcessingException {
		System.out.println("ApiTestProcessor::finish()");
	}

	public ExpandedName getName() {
		return ExpandedName.makeName( "ApiTestProcessor");
	}

	public void init(ISoapProcessorConfig config)
			throws SoapProcessingException {
		System.out.println("ApiTestProcessor::init()");
	}

	public boolean process(MessageContext ctx) throws SoapProcessingException {
		// Reads the location through the service configuration's address, so the context must
		// carry a service configuration with an address.
		String url = ctx.getServiceContext().getServiceConfig().getAddress().getLocation();
		System.out.println("URL = "+url);
		System.out.println("ApiTestProcessor:: Printing SOAP Message");
		DebugUtils.report(ctx.getSoapMessage());
		// Returns true whether the message is input, output, service or client.
		return true;
	}
}
