/*
 * Creates ReceiveNotificationJmsEventContext objects for received JMS messages, giving each one
 * the multi-operation config and operation context held by the factory. One create variant takes a
 * session and producer, the other a session controller. Both get a fresh processor from
 * createProcessor, so no two contexts share a processor's pending field.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.spin.config.impl.SoapMultipleOpRequestConfig;
import com.tibco.spin.soap.processors.context.OperationContext;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class ReceiveNotificationJmsEventContextFactory implements JmsEventContextFactory {

	/**
	 * Set once by the constructor and shared by every context this factory creates.
	 */
	private SoapMultipleOpRequestConfig multiOpConfig;
	private OperationContext operationContext;

	/**
	 * Constructor
	 */
	public ReceiveNotificationJmsEventContextFactory(SoapMultipleOpRequestConfig multiOpConfig, OperationContext operationContext) {

		this.multiOpConfig = multiOpConfig;
		this.operationContext = operationContext;

	}

	/**
	 * @see com.tibco.plugin.share.jms.JmsEventContextFactory#create(javax.jms.Message, javax.jms.Session, javax.jms.MessageProducer, com.tibco.plugin.share.jms.impl.JMSReceiver)
	 */
	@Override
	public JMSEventContext create(Message message, Session session, MessageProducer producer, JMSReceiver receiver) throws Exception {

		return new ReceiveNotificationJmsEventContext(message, session, producer, receiver, this.createProcessor(), multiOpConfig, operationContext);
	}

	/**
	 * @see com.tibco.plugin.share.jms.JmsEventContextFactory#create(javax.jms.Message, com.tibco.plugin.share.jms.impl.JMSReceiver.SessionController, com.tibco.plugin.share.jms.impl.JMSReceiver)
	 */
	@Override
	public JMSEventContext create(Message message, JMSReceiver.SessionController sessionController, JMSReceiver receiver) throws Exception {

		return new ReceiveNotificationJmsEventContext(message, sessionController, receiver, this.createProcessor(), multiOpConfig, operationContext);
	}

	/*
	 * @see com.tibco.plugin.share.jms.JmsEventContextFactory#createProcessor()
	 */
	@Override
	public EventContextProcessor createProcessor() {
		// A new instance on every call keeps processor state apart between messages.
		return new ReceiveNotificationJmsEventContextProcessor();
	}

}
