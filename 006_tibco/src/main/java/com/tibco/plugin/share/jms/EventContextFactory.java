/*
 * Creates a process-engine EventContext for a received JMS message, either from an explicit
 * session and producer or through a receiver's session controller, and supplies an
 * EventContextProcessor.
 */
package com.tibco.plugin.share.jms;

import com.tibco.pe.plugin.EventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public abstract interface EventContextFactory
{
  public abstract EventContext create(Message paramMessage, Session paramSession, MessageProducer paramMessageProducer, JMSReceiver paramJMSReceiver)
    throws Exception;

  public abstract EventContext create(Message paramMessage, JMSReceiver.SessionController paramSessionController, JMSReceiver paramJMSReceiver)
    throws Exception;

  public abstract EventContextProcessor createProcessor();
}
