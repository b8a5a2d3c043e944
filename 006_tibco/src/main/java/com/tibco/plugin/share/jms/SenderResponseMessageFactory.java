package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSPluginException;

import javax.jms.Message;

/**
 * This interface defines methods to create a Sender Response Message .
 */
public abstract interface SenderResponseMessageFactory
{
  /**
   * Wraps a received JMS reply message for conversion to XML.
   */
  public abstract SenderResponseMessage createResponseMessage(Message paramMessage)
    throws JMSPluginException;
}
