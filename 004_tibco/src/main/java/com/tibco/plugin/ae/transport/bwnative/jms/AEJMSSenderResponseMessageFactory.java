/*
 * Creates AEJMSSenderResponseMessage wrappers for incoming JMS messages, giving each one the
 * element name fixed when the factory was built.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.plugin.share.jms.SenderResponseMessage;
import com.tibco.plugin.share.jms.SenderResponseMessageFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;

import javax.jms.Message;

public class AEJMSSenderResponseMessageFactory implements
  SenderResponseMessageFactory {
  private ExpandedName elementName;

  /**
   * Builds a new wrapper for each message and passes the message on as given.
   */
  public SenderResponseMessage createResponseMessage(Message message) throws JMSPluginException {
    return new AEJMSSenderResponseMessage(message, elementName);
  }

  public AEJMSSenderResponseMessageFactory(ExpandedName elementName) {
    this.elementName = elementName;
  }
}
