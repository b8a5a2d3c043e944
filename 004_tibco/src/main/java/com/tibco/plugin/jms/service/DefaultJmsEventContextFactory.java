/*
 * Builds a JMSEventContext for a received message, either from a session controller or from an
 * explicit session and producer. Each context gets its own processor from createProcessor.
 */
package com.tibco.plugin.jms.service;

import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * This is the default implementation of {@link JmsEventContextFactory}, hence
 * the default event context processor is {@link JMSEventContextProcessor}.
 */
public class DefaultJmsEventContextFactory implements JmsEventContextFactory {

	public JMSEventContext create(Message msg, JMSReceiver.SessionController sessionController, JMSReceiver receiver) throws Exception {

		return new JMSEventContext(msg, sessionController, receiver, createProcessor());
	}

	public JMSEventContext create(Message message, Session session, MessageProducer producer, JMSReceiver receiver) throws Exception {
		return new JMSEventContext(message, session, producer, receiver, createProcessor());
	}

	@Override
	public EventContextProcessor createProcessor() {
		// A new processor is made for every context because JMSEventContextProcessor keeps the
		// object payload in a field between postProcess and postPostProcessing, so sharing one
		// would mix payloads.
		return new JMSEventContextProcessor();
	}

}
