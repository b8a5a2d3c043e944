/*
 * Holds the state for one SOAP request received over JMS: reply and fault senders, activity and
 * process contexts, context documents, the parsed input message, a reply subject and a security
 * context string. The reply calls (reply, replyFault, noReply, failed, finished, the
 * processor-state accessors and setMepDone) are all forwarded to a SoapReplyHandler that each
 * constructor builds from its isRequestReply flag. setFinisher links a finisher in both
 * directions, and release removes the link back to this context. The context-object map operations
 * do nothing, and their getters return null.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.SoapReplyHandler;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.JMSReplySender;
import com.tibco.plugin.share.soap.transport.jms.JMSFaultSender;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.SoapMessage;

import java.util.Map;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class SoapJmsEventContext extends JMSEventContext implements SoapEventContext{
	
	/**
	 * Finisher linked through setFinisher. It is kept here so release can clear the finisher's
	 * reference back to this context.
	 */
	private XDataSoapletFinisher finisher;
	
	 protected JMSReplySender replySender;
	 protected JMSFaultSender faultSender;
	 protected ActivityContext context;
	 protected ProcessContext processContext;
	 protected SoapReplyHandler soapReplyHandler;
	 protected XiNode inputContextDocument;
	 protected XiNode outputContextDocument;
	 protected XiNode faultContextDocument;
	 protected SoapMessage inputMessage;
	 protected ServiceContext serviceContext;
	 protected String mstrReplySubject;
	 protected String securityContextDocument;
	
	
	 /**
	  * Marks the exchange done on the reply handler, then destroys the fault sender. Because the
	  * handler call runs first, an exception from it leaves the fault sender in place.
	  */
	 public void setMepDone() throws Exception{
		soapReplyHandler.setMepDone();
		destroyFaultSender();
	 }
	 
	 /**
	  * Any exception from the reply handler is wrapped in an ActivityException that keeps the
	  * original message and cause, so callers only deal with the activity exception type.
	  */
	 public void reply(XiNode document) throws ActivityException {
		 
		 try {
			soapReplyHandler.reply(document);
		} catch (Exception e) {
			throw new ActivityException(e.getMessage(),null,e);
		}
	 }


	 /**
	  * Unlike reply, this lets exceptions from the handler propagate without wrapping them.
	  */
	 public void replyFault(XiNode faultDocument, String faultName,
	            SmElement outFaultSchema) throws Exception {
		 soapReplyHandler.fault(faultDocument,faultName,outFaultSchema);
	} 

	public void noReply() {
		soapReplyHandler.noReply();
	}

	/**
	 * The superclass release runs first. If it throws, the finisher keeps its link to this
	 * context.
	 */
	public void release() throws ActivityException {
		super.release();
		// Detach this event context from the finisher once released
		if (finisher != null){
			finisher.setEventContext(null);
		}
	}
	
	public void failed(XiNode failure){
		soapReplyHandler.failed(failure);
	}

	public void finished(XiNode response) {
		soapReplyHandler.finished(response);
	}

	/**
	 * Returns true unconditionally, so every context of this type requests validation.
	 */
	public boolean wantsValidation() {
		return true;
	}
	
	public void setSoapProcessorState(ProcessResource state) {
		soapReplyHandler.setSoapProcessorState(state);
	}

	public ProcessResource getSoapProcessorState() {
		return soapReplyHandler.getSoapProcessorState();
	}
	
	public void setReplySender(JMSReplySender replySender) {
		this.replySender = replySender;
	}

	public void setFaultSender(JMSFaultSender faultSender) {
		this.faultSender = faultSender;
	}

	public void setContext(ActivityContext context) {
		this.context = context;
	}

	public void setProcessContext(ProcessContext processContext) {
		this.processContext = processContext;
	}

	/**
	 * The argument must not be null, because it is dereferenced to register this context. The
	 * finisher is stored, passed to the reply handler, and then given a back-reference that
	 * release later clears.
	 */
	public void setFinisher(XDataSoapletFinisher finisherContext) {
		this.finisher = finisherContext;
		soapReplyHandler.setFinisher(finisherContext);
        finisherContext.setEventContext(this);
	}
	
	public JMSFaultSender getFaultSender() {
		return faultSender;
	}

	public JMSReplySender getReplySender() {
		return replySender;
	}

	public ActivityContext getContext() {
		return context;
	}

	public ProcessContext getProcessContext() {
		return processContext;
	}

	/**
	 * Does nothing when no fault sender was set, so setMepDone is harmless without one.
	 */
	private void destroyFaultSender() throws Exception {
	       if (faultSender != null)
	            faultSender.destroy();
    }

	public XiNode getInputContextDocument() {
		return inputContextDocument;
	}

	public void setInputContextDocument(XiNode inputContextDocument) {
		this.inputContextDocument = inputContextDocument;
	}

	public XiNode getOutputContextDocument() {
		return outputContextDocument;
	}

	public void setOutputContextDocument(XiNode outputContextDocument) {
		this.outputContextDocument = outputContextDocument;
	}

	public XiNode getFaultContextDocument() {
		return faultContextDocument;
	}

	public void setFaultContextDocument(XiNode faultContextDocument) {
		this.faultContextDocument = faultContextDocument;
	}
	

    /**
     * Returns the SoapReplyHandler built in the constructor. Both constructors assign it, so it is
     * never null after construction.
     */
    public ReplyHandler getReplyHandler() {
		return soapReplyHandler;
	}


 	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public void setServiceContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

    public void setContextObject(Object key, Object value) {
        // Not supported for JMS Messages
    }
    
    public void removeContextObject(Object key) {
        // Not supported for JMS Messages
    }
    
    /**
     * Returns null rather than an empty map, so callers must check for null.
     */
    public Map getContextMap() {
        // Not supported for JMS Messages
        return null;
    }

    public Object getContextObject(Object key) {
        // Not supported for JMS Messages
        return null;
    }

    public SoapMessage getInputMessage() {
		return inputMessage;
	}

	public void setInputMessage(SoapMessage inputMessage) {
		this.inputMessage = inputMessage;
	}
	
	/**
	 * Builds the context from an explicit session and producer. isRequestReply is used only to
	 * configure the new SoapReplyHandler.
	 */
	public SoapJmsEventContext(
			Message message,
			Session session,
			MessageProducer producer,
			JMSReceiver receiver,
			EventContextProcessor processor,
			boolean isRequestReply) throws Exception 
	{
		super(message, session, producer, receiver, processor);
		this.soapReplyHandler = new SoapReplyHandler(isRequestReply);
	}
	
	/**
	 * Takes a session controller in place of a session and producer. The reply handler is built
	 * the same way as in the other constructor.
	 */
	public SoapJmsEventContext(
			Message message,
			JMSReceiver.SessionController controller,
			JMSReceiver receiver,
			EventContextProcessor processor, 
			boolean isRequestReply) throws Exception 
	{
		super(message, controller, receiver, processor);
		this.soapReplyHandler = new SoapReplyHandler(isRequestReply);
	}
	
	public String getReplySubject() {
		return mstrReplySubject;
	}
	
	public void setReplySubject(String replySubject) {
		mstrReplySubject = replySubject;
	}
	
	
	/**
	 * Stores the value unchanged; getSecurityContextNode returns this same string.
	 */
	public void setSecurityContext(String securityContextDocument){
		this.securityContextDocument = securityContextDocument;
	}
	
	public String getSecurityContextNode(){
		return this.securityContextDocument;
	}
}
