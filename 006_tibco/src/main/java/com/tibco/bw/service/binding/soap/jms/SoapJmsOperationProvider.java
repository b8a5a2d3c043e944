/*
 * Stores each event document as the serialized body of the exchange's input message. The casts
 * require a SoapJmsEventContext whose input message is a ThinJmsSoapMessage.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.OperationProvider;
import com.tibco.xml.datamodel.XiNode;

public class SoapJmsOperationProvider implements OperationProvider {

	public void onEvent(XiNode document, ExchangeContext context) {
		((ThinJmsSoapMessage)((SoapJmsEventContext)context).getInputMessage()).setSerializedMessage(document);
	}
}
