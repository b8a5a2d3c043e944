/*
 * Covers the message type, session settings (transaction, acknowledge mode, manual
 * acknowledgement, session counts), the destination with its selector and durable-subscription
 * name, and the connection. The connection comes as a resource reference or is resolved through
 * getConnectionConfiguration, which may throw JMSPluginException. XATM settings come as an XML
 * node, a reference name and a preconfigured flag.
 */
package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.datamodel.XiNode;

/**
 * This interface can be used to get all configuration
 * properties for creating a receiver
 */
public abstract interface ReceiverConfiguration
{
  public abstract String getMessageType();

  public abstract boolean isTransacted();

  public abstract int getAckMode();

  public abstract boolean isManualAck();

  public abstract int getMaxSessions();

  public abstract int getNumSessionsToCreate();

  public abstract boolean isQueue();

  public abstract String getSelector();

  public abstract String getDestinationName();

  public abstract boolean isDurable();

  public abstract String getSubName();

  public abstract boolean isNoLocal();

  public abstract String getConnectionReference();

  public abstract void tagQueue();

  public abstract ConnectionConfiguration getConnectionConfiguration()
    throws JMSPluginException;

  public abstract XiNode getXATMConfiguration();

  public abstract String getXATMReference();

  public abstract boolean isXATMPreConfigured();
}
