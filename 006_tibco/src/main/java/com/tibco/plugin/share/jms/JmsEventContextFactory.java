package com.tibco.plugin.share.jms;

import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Factory used to create JMS event contexts and their processor.
 */
public abstract interface JmsEventContextFactory
{
  /**
   * create EventContext given a jms message.
   */
  public abstract JMSEventContext create(Message paramMessage, Session paramSession, MessageProducer paramMessageProducer, JMSReceiver paramJMSReceiver)
    throws Exception;

  public abstract JMSEventContext create(Message paramMessage, JMSReceiver.SessionController paramSessionController, JMSReceiver paramJMSReceiver)
    throws Exception;

  public abstract EventContextProcessor createProcessor();
}
