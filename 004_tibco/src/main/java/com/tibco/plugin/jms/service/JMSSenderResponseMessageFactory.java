/*
 * Factory that wraps each message in a new JMSSenderResponseMessage, giving every wrapper the root
 * element name supplied at construction.
 */
package com.tibco.plugin.jms.service;

import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;

import javax.jms.Message;

public class JMSSenderResponseMessageFactory
  implements SenderResponseMessageFactory
{
  private ExpandedName rootName;

  @Override
public SenderResponseMessage createResponseMessage(Message message)
    throws JMSPluginException
  {
    // A fresh wrapper is made per call; nothing is cached or reused.
    return new JMSSenderResponseMessage(message, this.rootName);
  }
  public JMSSenderResponseMessageFactory(ExpandedName rootName) {
    this.rootName = rootName;
  }
}
