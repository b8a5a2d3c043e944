/*
 * Hands one inbound JMS message to a SOAP application. processMessage wraps the JMS message as a
 * transport message and traces it. It then passes that message to the application's
 * processMessage, together with this instance's SOAP driver, an empty response holder and a
 * finisher. The constructor gives each instance its own SOAP driver and registers the reply
 * transport driver on it under "jms". Tracing calls go straight to the tracer supplied at
 * construction.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.bwhttp.impl.DefaultSoapApplication;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapDriver;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.jms.JMSMessageProcessor;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.plugin.share.soap.transport.jms.JmsMessageUtils;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.xml.soap.api.transport.TransportMessage;

import javax.jms.Message;


public class Processor4AgentContext implements JMSMessageProcessor {
	protected EngineContext engineContext;
	protected Tracer tracer;
	protected DefaultSoapApplication soapApplication;
	protected DefaultSoapDriver soapDriver;

	JmsReplyTransportDriver replyDriver;
	/**
	 * Fixed at construction, then used twice per message: when the transport message is built and
	 * when the finisher is built.
	 */
	private boolean sendReply;

	@Override
	public boolean isTracing() {
		return this.tracer.isTracing();
	}

	@Override
	public void processMessage(JMSEventContext eventContext)
	{
		try
		{
			Message msg = eventContext.getMessage();
			// The reply driver, the event context and the sendReply flag go into the transport
			// message along with the raw JMS message.
			TransportMessage atm = JmsMessageUtils.createTransportMessage(msg, this.replyDriver, eventContext, sendReply);
			DebugUtils.traceInbound(atm);

			ThinJmsSoapMessage soapMessage = new ThinJmsSoapMessage(atm);
			// The response holder starts with a null transport message.
			ThinJmsSoapMessage ret = new ThinJmsSoapMessage(null);
			SoapJmsSoapletFinisher finisher = new SoapJmsSoapletFinisher(this.engineContext, tracer, sendReply);
			soapApplication.processMessage(soapDriver, soapMessage, ret, finisher);
		}
		catch(Exception e)
		{
			// Any failure is printed and swallowed, so no exception leaves processMessage for the
			// JMS caller.
			e.printStackTrace();
		}
	}


	@Override
	public void trace(String message) {
		this.tracer.trace(message);
	}

	@Override
	public void trace(TraceMessageBW traceMessage) {
		this.tracer.trace(traceMessage);
	}

	public Processor4AgentContext(EngineContext engineContext,
			 JmsReplyTransportDriver replyDriver,
			 DefaultSoapApplication soapApplication,
			 Tracer baseTracer, boolean sendReply)
	{
		this.engineContext = engineContext;
		this.replyDriver = replyDriver;
		this.soapApplication = soapApplication;
		this.soapDriver = new DefaultSoapDriver();
		// Each instance gets its own driver, so this registration affects no other processor.
		this.soapDriver.registerTransportDriver(this.replyDriver, "jms");
		this.tracer = baseTracer;
		this.sendReply = sendReply;
	}
}
