/*
 * JMS event context factory that wraps each received message in an AEEventSourceContext, built
 * either from a session and producer or from a session controller. Every create call gets a new
 * AEJMSEventContextProcessor from createProcessor, so contexts never share a processor.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.plugin.ae.AEEventSourceContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class AEJMSEventContextFactory implements JmsEventContextFactory  {

	public AEJMSEventContextFactory() {}
	
	public JMSEventContext create(Message m, Session s, MessageProducer mp, JMSReceiver recc) throws Exception {
		return new AEEventSourceContext(m, s, mp, recc, createProcessor());
	}

	public JMSEventContext create(Message m, JMSReceiver.SessionController sessionController, JMSReceiver recc) throws Exception {
		return new AEEventSourceContext(m, sessionController, recc, createProcessor());
	}

	public EventContextProcessor createProcessor() {
		return new AEJMSEventContextProcessor();
	}

	
}
