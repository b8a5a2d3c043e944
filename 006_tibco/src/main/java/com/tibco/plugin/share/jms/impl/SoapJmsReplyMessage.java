/*
 * Adapts a TransportMessage and a SenderConfiguration to what a JMS sender reads. The type,
 * delivery mode, priority and time to live come from the configuration, and the body bytes come
 * from the message. The remaining lookups return null, 0, the caller's default or an empty array.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.share.jms.JMSUserProperty;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.SenderRequestMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.nio.charset.StandardCharsets;

/**
 * A SOAP reply (or fault) sent over JMS: the transport message's body, with the headers of the
 * reply sender's configuration. The destination is the request's reply-to, so none is named here.
 */
public class SoapJmsReplyMessage implements SenderRequestMessage
{
	private SenderConfiguration configuration;
	private TransportMessage message;

	public SoapJmsReplyMessage(SenderConfiguration configuration, TransportMessage message)
	{
		this.configuration = configuration;
		this.message = message;
	}

	public String getReplyToName()
	{
		return null;
	}

	public String getType()
	{
		return configuration.getTypeHeader();
	}

	public String getCorelationId()
	{
		return null;
	}

	public String getDestinationName()
	{
		return null;
	}

	public int getDeliveryMode()
	{
		return configuration.getDeliveryMode();
	}

	public int getPriority()
	{
		return configuration.getPriority();
	}

	public long getTimeToLive()
	{
		return configuration.getTimeToLive();
	}

	public long getRequestTimeout()
	{
		return 0;
	}

	public String getStringProperty(ExpandedName name)
	{
		return null;
	}

	public int getIntProperty(ExpandedName name, int defaultValue)
	{
		return defaultValue;
	}

	public JMSUserProperty[] getUserProperties()
	{
		// A new empty array on each call, never null, so callers can loop over it without a check.
		return new JMSUserProperty[0];
	}

	public JMSUserProperty[] getDynamicProperties()
	{
		return new JMSUserProperty[0];
	}

	public XiNode getMessageBody()
	{
		// No XiNode body is offered; the content exists only as bytes.
		return null;
	}

	public String getMessageBodyAsString()
	{
		byte[] bytes = getMessageBodyAsBytes();
		// The bytes are always decoded as UTF-8; no body gives null rather than an empty string.
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public byte[] getMessageBodyAsBytes()
	{
		return message.getBody() == null ? null : message.getBody().getContent();
	}

	public boolean isEmpty()
	{
		// Only a missing body or null content counts as empty; a zero-length content array does
		// not.
		return getMessageBodyAsBytes() == null;
	}
}
