/*
 * Creates one SoapJmsResponseMessage per incoming JMS reply, each bound to the transport driver
 * and reply application fixed when the factory was built.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;

import javax.jms.Message;

public class SoapJmsResponseMessageFactory implements SenderResponseMessageFactory {

	protected TransportDriver mTransportDriver;
	protected TransportApplication mReplyApplication;
	
	public SoapJmsResponseMessageFactory(TransportDriver transportDriver,
			TransportApplication replyApp) {
				this.mTransportDriver = transportDriver;
				this.mReplyApplication = replyApp;
	}

	public SenderResponseMessage createResponseMessage(Message msg)
	throws JMSPluginException {
		try {
			return new SoapJmsResponseMessage(msg, mTransportDriver, mReplyApplication);
		} catch (Exception e) {
			// Any failure while converting the message, checked or unchecked, reaches the caller
			// as a JMSPluginException carrying the cause and its toString text.
			throw new JMSPluginException(e, e.toString());
		}
	}

}
