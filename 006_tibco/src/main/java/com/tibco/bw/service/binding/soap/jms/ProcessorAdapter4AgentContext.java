/*
 * Routes an incoming JMS message to the per-operation processor of its source endpoint. The
 * operation name is read from the first property named in SOAP_ACTIONS that is set on the message.
 * That name is then looked up in the endpoint's processor map, and the message is handed on to the
 * processor found. Tracing is reported off and trace calls do nothing.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.jms.JMSMessageProcessor;
import com.tibco.plugin.share.jms.impl.JMSEventContext;

import javax.jms.JMSException;
import javax.jms.Message;

public class ProcessorAdapter4AgentContext implements JMSMessageProcessor {

	/**
	 * Must be set through setSourceEndpoint before processMessage runs, because the lookup
	 * dereferences it.
	 */
	private DefaultSoapJmsEndpoint sourceEndpoint = null;

	/**
	 * Process the JMS Message.
	 *
	 */
	@Override
	public void processMessage(JMSEventContext eventContext) {

		Message msg = eventContext.getMessage();

		String operationName = null;
		for(String soapAction : SoapEndpointConfigurationFactory.SOAP_ACTIONS)
		{
			try {
				operationName = msg.getStringProperty(soapAction);
				// The first non-null property wins, and a JMSException on one name is printed
				// before the loop tries the next name.
				if  (operationName != null)
				{
					break;
				}
			} catch (JMSException e1) {
				// Don't rethrow
				e1.printStackTrace();
			}
		}


		JMSMessageProcessor proc = (Processor4AgentContext) sourceEndpoint.getEndpointProcessors().get(operationName);
		// When no property was set, the lookup uses null as the key, and a missing processor ends
		// processing after a message on standard error.
		if (proc == null)
		{
			System.err.println("No processor found for operation: " + operationName);
			return;
		}
		proc.processMessage(eventContext);

	}

	@Override
	public boolean isTracing() {
		return false;
	}

	@Override
	public void trace(String paramString) {
	}

	@Override
	public void trace(TraceMessageBW paramTraceMessageBW) {
	}


	public DefaultSoapJmsEndpoint getSourceEndpoint() {
		return sourceEndpoint;
	}

	public void setSourceEndpoint(DefaultSoapJmsEndpoint sourceEndpoint) {
		this.sourceEndpoint = sourceEndpoint;
	}



}
