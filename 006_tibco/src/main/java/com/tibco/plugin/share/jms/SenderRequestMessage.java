/*
 * Read side of a message to be sent: header values such as the reply-to name, type,
 * getCorelationId, delivery mode, priority and time-to-live, plus a request timeout. It also gives
 * named string and int properties, static and dynamic user properties, and the body as an XML
 * node, a string or bytes. Reading bytes can fail with an I/O or XML cast error, and reading
 * dynamic properties can fail with JMSPluginException.
 */
package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;

import javax.jms.JMSException;

/**
 * This interface defines methods provided by Sender Request Message.
 */
public abstract interface SenderRequestMessage
{
  public abstract String getReplyToName();

  public abstract String getType();

  public abstract String getCorelationId()
    throws JMSException;

  public abstract String getDestinationName();

  public abstract int getDeliveryMode();

  public abstract int getPriority();

  public abstract long getTimeToLive();

  public abstract long getRequestTimeout();

  public abstract String getStringProperty(ExpandedName paramExpandedName);

  public abstract int getIntProperty(ExpandedName paramExpandedName, int paramInt);

  public abstract JMSUserProperty[] getUserProperties();

  public abstract JMSUserProperty[] getDynamicProperties()
    throws JMSPluginException;

  public abstract XiNode getMessageBody();

  public abstract String getMessageBodyAsString();

  public abstract byte[] getMessageBodyAsBytes()
    throws IOException, XmlAtomicValueCastException;

  public abstract boolean isEmpty();
}
