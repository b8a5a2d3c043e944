/*
 * Transport driver that only sends SOAP-over-JMS replies. createReplyContext wraps an incoming
 * request context, together with this driver, in a JmsReplyTransportContext. sendMessage later
 * reads that context back from the outgoing message, builds a SoapJmsReplyMessage and hands it to
 * the fault sender with the request's event context. The listening, request-sending, no-response
 * and URL/URI context methods throw a RuntimeException, and isInReplyTo always answers false.
 */
package com.tibco.plugin.share.jms.wssdk;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.SoapJmsReplyMessage;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;
import com.tibco.plugin.share.soap.transport.jms.JmsReplyTransportContext;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;
import java.net.URL;

public class JmsReplyTransportDriver implements TransportDriver {
	/**
	 * The three fields are set once by the constructor and read only by sendMessage.
	 */
	protected SenderConfiguration senderConfiguration;
	protected JMSFaultSender protocolFaultSender;
	protected EngineContext engineContext;
	
	public void startListening() throws IOException{
		throw new RuntimeException("not implemented");

	}

	public void stopListening(){
		throw new RuntimeException("not implemented");
	 
	}

	public void setTransportApplication(TransportApplication ta){
	}

	public void sendMessage(TransportMessage message) throws IOException{
		// The message's context must be the JmsReplyTransportContext made by createReplyContext;
		// any other context type fails this cast.
		JmsReplyTransportContext context= (JmsReplyTransportContext)message.getTransportContext();
		JmsTransportContext requestJmsTransportContext = context.getRequestContext();
		// The reply is built from the sender settings and the outgoing transport message.
		SoapJmsReplyMessage replyMessage = new SoapJmsReplyMessage(senderConfiguration,message);
		try{
			// The reply is sent with the original request's event context. An ActivityException is
			// printed and rethrown as an IOException.
			protocolFaultSender.send(replyMessage, engineContext,requestJmsTransportContext.getEventContext());
		}catch(ActivityException ae){
			ae.printStackTrace();
			// initCause keeps the ActivityException attached, so callers that only handle
			// IOException still see the root failure.
			throw (IOException) new IOException(ae.getMessage()).initCause(ae);
		}
	}

	public void sendMessage(TransportMessage message, TransportApplication application, int option) throws IOException{
		throw new RuntimeException("not implemented");
	 
	}
 
	
	public void noResponse(TransportContext context) throws IOException{
		throw new RuntimeException("not implemented");
	 
	}

	
	public TransportContext createTransportContext(URL destinationUrl) {
		throw new RuntimeException("not implemented");
	}
	
	public TransportContext createTransportContext(TransportUri uri){
		throw new RuntimeException("not implemented");
 
	}
	
	/**
	 * The request context passed in must be a JmsTransportContext; it is kept inside the reply
	 * context so sendMessage can reach the request's event context.
	 */
	public TransportContext createReplyContext(TransportContext ct){
		JmsTransportContext requestJmsTransportContext = (JmsTransportContext)ct;
		JmsReplyTransportContext context = new JmsReplyTransportContext(requestJmsTransportContext,this);
		return context;
	}

	
	public boolean isInReplyTo(TransportContext ct, TransportContext otherContext){
		return false;
	 
	}

	
	/**
	 * Supplies the collaborators that sendMessage uses for every reply.
	 */
	public JmsReplyTransportDriver (
			SenderConfiguration senderConfiguration,
			JMSFaultSender protocolFaultSender, 
			EngineContext engineContext){
		this.senderConfiguration = senderConfiguration;
		this.protocolFaultSender= protocolFaultSender;
		this.engineContext = engineContext;
	}

}
