/*
 * Pairs a WSDL message with its SOAP message configuration to answer body binding questions: the
 * body attributes and the names of the message parts.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.spin.config.IBodyAttributes;
import com.tibco.spin.config.IBodyBindingConfig;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BodyBindingConfigAdapter extends HashMap implements IBodyBindingConfig {
	WsMessage message;
	SoapMessageConfiguration config;
	
	public IBodyAttributes getBodyAttributes() {
		// A new BodyAttributesAdapter over the same configuration is returned on each call.
		return new BodyAttributesAdapter(config);
	}

	public String[] getParts() {
		List partNames = new ArrayList();
		// Parts are listed in the order the message's iterator gives them, and only their local
		// names are kept, so namespaces are dropped.
		for (Iterator iter=message.getMessageParts();iter.hasNext();) {
		  WsMessagePart part = (WsMessagePart) iter.next();
		  partNames.add(part.getName().getLocalName());
		}
		// A message with no parts yields an empty array, not null.
		return (String[]) partNames.toArray(new String[] {});
	}

	public BodyBindingConfigAdapter(WsMessage message,SoapMessageConfiguration config) {
		this.message=message;
		this.config=config;
	}
}
