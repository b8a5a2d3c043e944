/*
 * Adapts a JMS reply to the SOAP transport layer: the constructor turns the JMS message into a
 * TransportMessage right away, getSoapMessage parses that into a SoapMessage on demand, and
 * process passes the TransportMessage to the reply application given at construction. The raw JMS
 * message is not kept after construction.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.bw.service.binding.soap.impl.DefaultSoapDriver;
import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;

import org.xml.sax.SAXException;

public class SoapJmsResponseMessage implements SenderResponseMessage {

    protected TransportMessage mTransportMessage = null;
	
	protected TransportApplication mReplyApplication;
	protected SoapMessage mSoapMessage;
	protected OperationContext mOperationContext;
	
	public SoapJmsResponseMessage (Message msg, TransportDriver driver, TransportApplication replyApp) throws JMSException, IOException {
		this.mTransportMessage = JmsMessageUtils.createTransportMessage(msg, driver, null);
		this.mReplyApplication = replyApp;
	}
	
	public XiNode getXMLDocument() throws JMSPluginException {
		return null;
	}
	
	public TransportMessage getTransportMessage() {
		return mTransportMessage;
	}
	
	public TransportApplication getReplyApplication() {
		return mReplyApplication;
	}

	public SoapMessage getSoapMessage() throws SAXException, IOException {
		// Parsed on first call and cached, so later calls return the same SoapMessage; if parsing
		// throws, the field stays null and the next call tries again.
		if (mSoapMessage == null) {
			mSoapMessage = DefaultSoapDriver.createSoapMessage4DOM(mTransportMessage);
		}
		return mSoapMessage;
	}

	public void process() {
		// A null reply application makes this throw NullPointerException.
		this.mReplyApplication.processMessage(this.mTransportMessage);
	}
	
}
