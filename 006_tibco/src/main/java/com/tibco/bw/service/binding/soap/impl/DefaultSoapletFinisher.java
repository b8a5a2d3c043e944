/*
 * Completes a received SOAP request by sending a reply, a fault, or a no-response signal through
 * the SoapDriver. Messages other than the prepared reply are sent with the reply message's
 * transport context, after synthetic fields are copied onto it from their own context. When a send
 * fails with an IOException, the error is reported to ProcessErrorHandler only if the request is
 * for a service agent, then printed and not rethrown; noReply instead rethrows its failure
 * unchecked.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.binding.soap.BWSoapletFinisher;
import com.tibco.bw.service.binding.soap.SoapDriver;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.helpers.TransportContextHelper;

import java.io.IOException;
import java.util.List;

public class DefaultSoapletFinisher implements BWSoapletFinisher {
	private SoapDriver soapDriver;
	/**
	 * Supplies the SOAP version for faults and the context used for the service-agent check and
	 * noReply.
	 */
	private SoapMessage                requestMessage;
	/**
	 * Its transport context is the destination given to every message sent by this finisher.
	 */
	private SoapMessage				   replyMessage;

	/**
	 * Constructor for DefaultSoapletFinisher.
	 */
	public DefaultSoapletFinisher(SoapDriver soapDriver, SoapMessage soapMsg, SoapMessage replyMsg) {
		this.soapDriver = soapDriver;
		this.requestMessage = soapMsg;
		this.replyMessage = replyMsg;
	}

	public void sendReply() {
		try {
			// Sends the prepared reply as it is, with no context swap.
			soapDriver.sendMessage(replyMessage);
		} catch (IOException e) {
			if (SoapMessageUtil.isRequestForServiceAgent(
				requestMessage.getTransportContext())) {
				ProcessErrorHandler.ServiceResource.onError(replyMessage, "SOAPPLUGIN-100012", e);
			}
			e.printStackTrace();
		}
	}

	public void sendReply(SoapMessage message) {
		// The original context must be captured before the swap; otherwise its synthetic fields
		// could not be copied onto the reply context afterward.
		TransportContext originalXportContext = message.getTransportContext();
		message.setTransportContext(replyMessage.getTransportContext());

		TransportContextHelper.copySyntheticFields(
			originalXportContext,
			message.getTransportContext());

		try {
			this.soapDriver.sendMessage(message);
		} catch (IOException e) {
			if (SoapMessageUtil.isRequestForServiceAgent(
				requestMessage.getTransportContext())) {
				ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100012", e);
			}
			e.printStackTrace();
		}
	}

	public void handleUnexpectedError(SoapMessage fm) {
		// Just let the thread die
		
		
	}

	public void sendFault(SoapFaultException soe) {
		// Builds the fault in the request's SOAP version and routes it through
		// sendFault(SoapMessage).
		sendFault(soe.createFaultMessage(requestMessage.getVersion()));
	}

	public void sendFault(SoapFaultException soe, List customProperties)
	{
		SoapMessage message = soe.createFaultMessage(requestMessage.getVersion());
		// The properties are stored on the fault's own context before sendFault swaps in the reply
		// context.
		message.getTransportContext().getFieldMap().put("jms:customProperties", customProperties);
		sendFault(message );
	}

	public void sendFault(SoapMessage message) {
		TransportContext originalXportContext = message.getTransportContext();
		message.setTransportContext(replyMessage.getTransportContext());

		TransportContextHelper.copySyntheticFields(
			originalXportContext,
			message.getTransportContext());

		try {
			this.soapDriver.sendMessage(message);
		} catch (IOException e) {
			if (SoapMessageUtil.isRequestForServiceAgent(
				requestMessage.getTransportContext())) {
				// Uses a different error code than a failed reply.
				ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100016", e);
			}
			e.printStackTrace();
		}	
	}

	public void noReply() {
		try {
			// Unlike the send methods, a failure here propagates to the caller, wrapped as an
			// unchecked exception.
			soapDriver.noResponse(requestMessage.getTransportContext());
		} catch (IOException e) {
			// ideally, an exception thrown by noResponse -
			// a bug - needs upward notification ..
			throw new RuntimeWrapException(e);
		}
	}
}
