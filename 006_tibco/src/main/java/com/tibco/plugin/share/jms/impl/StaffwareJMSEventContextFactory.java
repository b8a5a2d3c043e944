package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.jms.service.JMSEventContextProcessor;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * The event context factory a receiver made with a plain EventContextFactory uses: JMS event
 * contexts whose processor builds the event from the message (JMSEventContextProcessor).
 */
public class StaffwareJMSEventContextFactory implements JmsEventContextFactory
{
	/**
	 * Used for a receiver that hands over its own session and producer.
	 */
	public JMSEventContext create(Message message, Session session, MessageProducer producer, JMSReceiver receiver) throws Exception
	{
		return new JMSEventContext(message, session, producer, receiver, createProcessor());
	}

	/**
	 * Used for a receiver whose session is managed by a SessionController.
	 */
	public JMSEventContext create(Message message, JMSReceiver.SessionController controller, JMSReceiver receiver) throws Exception
	{
		return new JMSEventContext(message, controller, receiver, createProcessor());
	}

	/**
	 * A new processor is made for every context, so none is shared.
	 */
	public EventContextProcessor createProcessor()
	{
		return new JMSEventContextProcessor();
	}
}
