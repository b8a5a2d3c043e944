package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.datamodel.XiNode;

/**
 * This interface defines methods provided by Sender Response Message.
 */
public abstract interface SenderResponseMessage
{
  /**
   * Converts a received JMS reply into XML.
   */
  public abstract XiNode getXMLDocument()
    throws JMSPluginException;
}
