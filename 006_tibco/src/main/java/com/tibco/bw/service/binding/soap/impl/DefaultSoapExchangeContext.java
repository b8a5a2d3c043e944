/*
 * Holds per-exchange SOAP state on top of DefaultExchangeContext: the incoming SOAP message and
 * the ProcessResource for the SOAP processor, stored in package-private fields with plain
 * unchecked accessors.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.impl.DefaultExchangeContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.xml.soap.api.SoapMessage;

public class DefaultSoapExchangeContext extends DefaultExchangeContext implements ExchangeContext {



	SoapMessage inputMessage; 
	ProcessResource soapProcessorState;
	
	
	
	public SoapMessage getInputMessage() {
		return inputMessage;
	}
	public void setInputMessage(SoapMessage inputMessage) {
		this.inputMessage = inputMessage;
	}
	public ProcessResource getSoapProcessorState() {
		return soapProcessorState;
	}
	public void setSoapProcessorState(ProcessResource soapProcessorState) {
		this.soapProcessorState = soapProcessorState;
	}
	

	

}
