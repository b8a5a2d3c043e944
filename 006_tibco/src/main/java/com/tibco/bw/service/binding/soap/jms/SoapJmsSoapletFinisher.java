/*
 * Sends SOAP replies and faults for a JMS exchange through the event context reached via the
 * finisher context, which must be set by setFinisherContext before any send. Replies go through
 * the context's reply sender. Faults get a new JMS reply transport context, with any fields whose
 * keys start with "http:" removed, and go through the fault sender. Faults built from an exception
 * use the input message's SOAP version, falling back to the SOAP 1.1 envelope namespace.
 * ActivityException and JMSException from sending are printed rather than rethrown, and they are
 * also passed to the process error handler when logErrors is set.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.binding.soap.BWSoapletFinisher;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.jms.impl.JMSReplySender;
import com.tibco.plugin.share.jms.impl.JMSSender;
import com.tibco.plugin.share.jms.impl.SoapJmsReplyMessage;
import com.tibco.plugin.share.jms.wssdk.JmsReplyTransportDriver;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;
import com.tibco.plugin.share.soap.transport.jms.JmsMessageUtils;
import com.tibco.plugin.share.soap.transport.jms.JmsReplyTransportContext;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

public class SoapJmsSoapletFinisher implements BWSoapletFinisher{
	XDataSoapletFinisher finisherContext;
	EngineContext engineContext;
	Tracer tracer;
	private boolean logErrors; // report send failures to the process error handler
	
	public void sendReply() {
		
	}

	/**
	 * Sends through the event context's reply sender, so both the finisher context and its event
	 * context must be set.
	 */
	public void sendReply(SoapMessage soapMessage) {
		send(soapMessage, false);
	}

	/**
	 * The input message's version replaces the default only when both the event context and its
	 * input message are present.
	 */
	public void sendFault(SoapFaultException faultException) {
		
		String soapversion = "http://schemas.xmlsoap.org/soap/envelope/";
		SoapJmsEventContext eventContext = (SoapJmsEventContext)finisherContext.getEventContext();
		SoapMessage inputMessage=null;
		if ((eventContext != null) && (eventContext.getInputMessage() != null)){
			 inputMessage = eventContext.getInputMessage();
			 soapversion = inputMessage.getVersion();
		}
		SoapMessage faultMessage = faultException.createFaultMessage(soapversion);
		sendFault(faultMessage);
	}
	
	/**
	 * Works like the one-argument form, but first puts the custom properties into the fault's
	 * field map under "jms:customProperties". The SoapMessage overload then copies that entry into
	 * the reply transport context.
	 */
	public void sendFault(SoapFaultException faultException,List customProperties) {
		
		String soapversion = "http://schemas.xmlsoap.org/soap/envelope/";
		SoapJmsEventContext eventContext = (SoapJmsEventContext)finisherContext.getEventContext();
		SoapMessage inputMessage=null;
		if ((eventContext != null) && (eventContext.getInputMessage() != null)){
			 inputMessage = eventContext.getInputMessage();
			 soapversion = inputMessage.getVersion();
		}
		SoapMessage faultMessage = faultException.createFaultMessage(soapversion);
		faultMessage.getTransportContext().getFieldMap().put("jms:customProperties",customProperties);
		sendFault(faultMessage);
	}

	/**
	 * Requires the finisher context to hold a SoapJmsEventContext, whose received message and self
	 * are wrapped in the new transport contexts.
	 */
	public void sendFault(SoapMessage soapMessage) {
		try {
			// HTTP fields are removed before the copy below, so only non-HTTP transport fields
			// reach the JMS fault.
			removeHttpFields(soapMessage);

			SoapJmsEventContext eventContext = 
				(SoapJmsEventContext)finisherContext.getEventContext();
			// A new driver built with null arguments backs both new transport contexts.
			JmsReplyTransportDriver replyTransportDriver = 
				new JmsReplyTransportDriver(null, null, null);
			JmsTransportContext transportContext = 
				new JmsTransportContext(
						eventContext.message, 
						replyTransportDriver,
						eventContext);
			JmsReplyTransportContext replyTransportContext =
				new JmsReplyTransportContext(transportContext, replyTransportDriver);
			// Copies every remaining field, such as custom properties, onto the reply context. If
			// a key exists in both maps, the fault message's value wins.
			for (Iterator it = soapMessage.getTransportContext().getFieldMap()
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				replyTransportContext.getFieldMap().put(entry.getKey(), entry.getValue());		}
		
			// The fault is then sent with this replaced transport context, through the fault
			// sender.
			soapMessage.setTransportContext(replyTransportContext);
			
			send(soapMessage, true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JMSException e) {
			// Only a JMSException can reach the error handler; a MalformedURLException is only
			// printed.
			if(logErrors){
				ProcessErrorHandler.ServiceResource.onError(soapMessage, "SOAPPLUGIN-100016", e);
			}
			e.printStackTrace();
			e.printStackTrace();
		}
	}
	
    /**
     * Keys are cast to String, so a key of any other type throws. Removing through the iterator
     * keeps the loop valid while entries are deleted.
     */
    private void removeHttpFields(SoapMessage soapMessage) {
        Iterator iterator = soapMessage.getTransportContext().
            getFieldMap().keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            if (key.startsWith("http:"))
                iterator.remove();
        }
    }
	
	/**
	 * Takes the reply sender for replies or the fault sender for faults from the event context.
	 * The chosen sender must not be null, because its configuration is read to build the message.
	 */
	private  void send(SoapMessage soapMessage, boolean isFault) {
		soapMessage.getTransportContext();

		SoapJmsEventContext eventContext = 
			(SoapJmsEventContext)finisherContext.getEventContext();
		
		JMSSender sender=null;
		TransportMessage replyMessage=null;
		if (!isFault) {
			sender = eventContext.getReplySender();
		}else {
			sender = eventContext.getFaultSender();
		}

		
		 replyMessage = JmsMessageUtils.createTransportMessage(soapMessage);
	
		
		SoapJmsReplyMessage message = new SoapJmsReplyMessage(sender.getConfiguration(), replyMessage);
		try{
			// Each path casts the sender to its concrete type. The reply path passes null for its
			// last three arguments.
			if (!isFault) {
				((JMSReplySender)sender).send(eventContext, message, null, null,null );
			} else {
				((JMSFaultSender)sender).send(message, engineContext, eventContext);
			}
		}catch(ActivityException e){
			// The error handler receives the transport message rather than the SOAP message, and
			// is called only when logErrors is true.
			if(logErrors){
				ProcessErrorHandler.ServiceResource.onError(replyMessage, "SOAPPLUGIN-100012", e);
			}
			e.printStackTrace();
		}
	}

	public void noReply() {

	}

	/**
	 * logErrors decides whether send failures are passed to the process error handler as well as
	 * printed.
	 */
	public SoapJmsSoapletFinisher(
			EngineContext engineContext,
			Tracer tracer, boolean logErrors) {
		super();
		this.engineContext = engineContext;
		this.tracer = tracer;
		this.logErrors = logErrors;
	}

	/**
	 * Leaves logErrors false, so failures are only printed. postProcess builds its finisher with
	 * this constructor.
	 */
	public SoapJmsSoapletFinisher(
			EngineContext engineContext,
			Tracer tracer) {
		super();
		this.engineContext = engineContext;
		this.tracer = tracer;
	}

	public XDataSoapletFinisher getFinisherContext() {
		return finisherContext;
	}
	
	public void setFinisherContext(XDataSoapletFinisher finisherContext) {
		this.finisherContext = finisherContext;
	}
	public Tracer getTracer() {
		return tracer;
	}
	
	public void setTracer(Tracer tracer) {
		this.tracer = tracer;
	}

    /**
     * Calls confirm on the event context found in the SOAP message's transport context. The casts
     * require a JmsTransportContext that holds a SoapJmsEventContext. A confirm failure always
     * goes to the error handler with its own code, whatever logErrors is.
     */
    public void handleUnexpectedError(SoapMessage soapMessage) {
        
        JmsTransportContext aTransportCtx = (JmsTransportContext)soapMessage.getTransportContext();
        SoapJmsEventContext aSoapEventCtx = (SoapJmsEventContext) aTransportCtx.getEventContext();
        
        try {
            aSoapEventCtx.confirm();
        } catch (ActivityException e) {
            ProcessErrorHandler.ServiceResource.onError(soapMessage, e.getCode(), e);
            e.printStackTrace();
        }
    }
}
