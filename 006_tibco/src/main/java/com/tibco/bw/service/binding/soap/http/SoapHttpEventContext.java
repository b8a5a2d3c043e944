/*
 * Holds the per-request state for a SOAP/HTTP process starter. On construction it attaches itself
 * to the finisher and wraps that finisher in a SoapReplyHandler, to which reply, fault, no-reply,
 * failed, finished and processor-state calls are delegated. An exception given at construction is
 * kept and thrown from postProcess instead of normal processing. release detaches the context and
 * closes the connection. The context documents, service context, reply subject and security
 * context are plain fields that other code sets and reads.
 */
package com.tibco.bw.service.binding.soap.http;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.SoapReplyHandler;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.plugin.PluginRuntimeException;
import com.tibco.plugin.share.soap.errors.ConfigurationException;
import com.tibco.plugin.share.soap.errors.DeserializationException;
import com.tibco.plugin.share.soap.errors.InternalException;
import com.tibco.plugin.share.soap.errors.InvalidEnvelopeException;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.errors.SoapProcessingException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.Map;

/**
 * SOAP Starter Event context; it replies SOAP response/fault through a
 * SoapReplyHandler back to the SOAP Service invoker
 */
public class SoapHttpEventContext extends StarterEventContext implements
		SoapEventContext {
	private XDataSoapletFinisher finisher;
	private SoapReplyHandler soapReplyHandler;
	
	protected XiNode inputContextDocument;
	protected XiNode outputContextDocument;
	protected XiNode faultContextDocument;
	protected ServiceContext serviceContext;
	protected String mstrReplySubject;
	protected String securityContextDocument;
	
	/**
	 * An error captured before the process ran; when non-null, postProcess throws instead of
	 * processing.
	 */
	private Exception m_Exception;


	/**
	 * Constructor to create the event context
	 * 
	 * @param finisher
	 *            the finisher that closes the connection peer
	 * @param replyEnabled
	 *            the flag indicates if reply is enabled for this
	 *            non-req-res-model
	 */
	public SoapHttpEventContext(XDataSoapletFinisher finisher,
			boolean replyEnabled) {
		// No pending exception, so postProcess proceeds normally.
		this(finisher, null,replyEnabled);
	}

	public SoapHttpEventContext(XDataSoapletFinisher finisher,Exception exeption,
			boolean replyEnabled) {
		this.finisher = finisher;
		this.m_Exception = exeption;
		// The finisher must be non-null here, and it refers back to this context until release
		// clears that link.
		finisher.setEventContext(this);
		soapReplyHandler = new SoapReplyHandler(replyEnabled, finisher);
	}
	
	public void reply(XiNode outputNode) throws ActivityException {
		try {
			soapReplyHandler.reply(outputNode);
		} catch (Exception e) {
			// Any failure from the handler is rethrown as ActivityException, keeping the cause.
			throw new ActivityException(e.getMessage(), null,e);
		}

	}

	public void replyFault(XiNode outputNode, String faultName,
			SmElement faultTypeDef) throws Exception {
		// Unlike reply, exceptions from the handler pass through unwrapped.
		soapReplyHandler.fault(outputNode, faultName, faultTypeDef);
	}

	public void noReply() {
		soapReplyHandler.noReply();
	}

	/**
	 * Detaches this context from the finisher and closes its connection.
	 * 
	 * @throws ActivityException
	 *             if the release fails
	 */
	public void release() throws ActivityException {
		DebugUtils.todo("please check why the follwoing is needed -- m_finisher.throwRuntimeException ");
		
		// The back-reference is cleared before the connection closes, so the finisher no longer
		// refers to this context afterwards.
		if (finisher != null) {
			finisher.setEventContext(null);
			finisher.closeConnection();
		}

	}

	/**
	 * @see com.tibco.pe.plugin.StarterEventContext#postProcess(com.tibco.xml.datamodel.XiNode)
	 */
	@Override
	public XiNode postProcess(XiNode processedNode) throws ActivityException {
		// The stored exception is classified. Five known SOAP error types are rethrown as they
		// are. Any other SoapPluginException is rebuilt as a DeserializationException with the
		// same code, message and data. A non-plugin exception becomes a PluginRuntimeException
		// with code SOAPPLUGIN-100044 and its message as the argument.
		if(m_Exception != null)
		{
			if (m_Exception instanceof SoapPluginException)
			{
				final SoapPluginException re = (SoapPluginException) m_Exception;
				if ((re instanceof ConfigurationException)
						|| (re instanceof InternalException)
						|| (re instanceof InvalidEnvelopeException)
						|| (re instanceof DeserializationException)
						|| (re instanceof SoapProcessingException)) {
					throw re;
				} else {
					final SoapPluginException exception =
							new DeserializationException(re.getCode(),
									re.getMessage(), re.getData());
		
					throw exception;
				}
			}
			else
			{
				final PluginRuntimeException pre =
						new PluginRuntimeException(m_Exception,
								"SOAPPLUGIN-100044",
								      (new Object[] {m_Exception.getMessage()}) );
				throw pre;
			}
		}
		
		// Reached only when no exception was stored.
		return super.postProcess(processedNode);

	}

	public void failed(XiNode fault) {
		soapReplyHandler.failed(fault);
	}

	public void finished(XiNode result) {
		soapReplyHandler.finished(result);
	}

	@Override
	public void setSoapProcessorState(ProcessResource resource) {
		soapReplyHandler.setSoapProcessorState(resource);

	}

	@Override
	public ProcessResource getSoapProcessorState() {
		return soapReplyHandler.getSoapProcessorState();
	}

	@Override
	public ReplyHandler getReplyHandler() {
		return this.soapReplyHandler;
	}

	@Override
	public XiNode getInputContextDocument() {
		return inputContextDocument;
	}


	// context objects are not kept by this context
	public void setContextObject(Object arg0, Object arg1) {
		
	}

	public void removeContextObject(Object arg0) {
		
	}

	/**
	 * Gives null, not an empty map.
	 */
	public Map getContextMap() {
		return null;
	}

	/**
	 * Always null, since setContextObject stores nothing.
	 */
	public Object getContextObject(Object arg0) {
		return null;
	}

	@Override
	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	@Override
	public String getReplySubject() {
		return mstrReplySubject;
	}

	@Override
	public void setReplySubject(String replySubject) {
		mstrReplySubject = replySubject;
		
	}
	@Override
	public void setSecurityContext(String securityContext) {
		this.securityContextDocument = securityContext;
	}
	@Override
	public String getSecurityContextNode() {
		return securityContextDocument;
	}


	@Override
	public void setInputContextDocument(XiNode inputContextDocument) {
		this.inputContextDocument = inputContextDocument;
	}


	@Override
	public XiNode getOutputContextDocument() {
		return outputContextDocument;
	}


	@Override
	public void setOutputContextDocument(XiNode outputContextDocument) {
		this.outputContextDocument = outputContextDocument;
	}


	@Override
	public XiNode getFaultContextDocument() {
		return faultContextDocument;
	}


	@Override
	public void setFaultContextDocument(XiNode faultContextDocument) {
		this.faultContextDocument = faultContextDocument;
	}


	public void setServiceContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}
}
