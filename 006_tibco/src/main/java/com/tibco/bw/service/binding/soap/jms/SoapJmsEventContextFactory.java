/*
 * Creates a SoapJmsEventContext for each received JMS message and pairs it with a new event
 * context processor, chosen by the agentContext flag given at construction. Both create overloads
 * pass the current requestReply value to the context and, through createProcessor, to the
 * processor. requestReply stays false until setRequestReply is called, so only contexts created
 * after that call see true.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.JmsEventContextFactory;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class SoapJmsEventContextFactory implements JmsEventContextFactory
{
	  public JMSEventContext create(Message message, Session session,
	          MessageProducer producer, JMSReceiver jmsReceiver) throws Exception{
		return new SoapJmsEventContext(message, session, producer, jmsReceiver,
		      createProcessor(), requestReply);
	  }

	  public JMSEventContext create(Message message, JMSReceiver.SessionController ctrl,
	          JMSReceiver jmsRx) throws Exception{
		  return new SoapJmsEventContext(message, ctrl, jmsRx, createProcessor(), requestReply);
	  }

	  /**
	   * Builds a new processor on every call. When agentContext is false, the processor drives
	   * messages through the stored SOAP application using the fault sender and engine context.
	   * When it is true, a pass-through processor is used.
	   */
	  public EventContextProcessor createProcessor(){
		EventContextProcessor eventContextProcessor = null;
		if(!agentContext){
			eventContextProcessor = new SoapJmsEventContextProcessor4EvSrcCxt(application, faultSender, engineContext, requestReply);
		} else {
			eventContextProcessor = new SoapJmsEventContextProcessor4AgentCtx();
		}
		return eventContextProcessor;
	  }

	  public void setRequestReply(boolean requestReply) {
	      this.requestReply = requestReply;
	  }

	DefaultSoapApplication application;
	JMSFaultSender faultSender;
	protected EngineContext engineContext;
	/**
	 * Read at each create call, so changing it affects only contexts and processors created
	 * afterwards.
	 */
	boolean requestReply;
	
	boolean agentContext;
	
	public SoapJmsEventContextFactory(DefaultSoapApplication application,
				      JMSFaultSender faultSender,
				      EngineContext engineContext,
				      boolean agentContext) {
			super();
			this.application = application;
			this.faultSender = faultSender;
			this.engineContext = engineContext;
			this.agentContext = agentContext;
	}

}
