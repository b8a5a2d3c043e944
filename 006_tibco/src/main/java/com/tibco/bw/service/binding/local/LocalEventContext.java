/*
 * Carries one local request through the process that an operation starts. It holds the reply
 * handler and service context that LocalTransport passes in, and it sends the outcome of the
 * process to that handler. reply sends a document, finished sends either no reply or the given
 * document, and failed turns an engine error into a fault. The input, output and fault context
 * documents are only held. The context-object methods store nothing and return null.
 */
package com.tibco.bw.service.binding.local;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Map;

public class LocalEventContext extends StarterEventContext implements ExchangeContext {

	protected XiNode inputContextDocument;;
	
	protected XiNode outputContextDocument;
	
	protected XiNode faultContextDocument;
	
	protected ReplyHandler replyHandler;
	
	protected ServiceContext serviceContext;
	
	public void failed(XiNode faultDoc) {
		// Unwrap the engine error's data element into a "Fault" document
		XiNode nodeToReply = faultDoc;
		if (faultDoc != null)	{
			XiNode firstChild = faultDoc.getFirstChild();
			
			// The document is unwrapped only when its first child is the engine's error element
			// and that element has a data child. Any other shape, including null, goes to the
			// handler unchanged.
			if (firstChild != null && firstChild.getName().equals(Engine.ERROR_TYPE.getExpandedName())) {
				XiNode dataElement = XiChild.getChild(firstChild, Engine.DATA_NAME_ELEMENT);
				if (dataElement != null) {
					XiNode firstDataNode = XiChild.getFirstChild(dataElement);
					// A new document named Fault is built with the first data node's factory. It
					// gets what copy() returns for that node as its only child.
					nodeToReply = firstDataNode.getNodeFactory().createDocument("Fault");
					nodeToReply.appendChild(firstDataNode.copy());
				}
			}
		}
		// Unlike reply and finished, this handler call has no try around it, so an exception from
		// it reaches the caller.
		replyHandler.fault(nodeToReply, null, null);
	}
	public void reply(XiNode replyDoc) throws ActivityException {
		try {
			replyHandler.reply(replyDoc);
		}
		catch (Exception e) {
			// Handler exceptions are printed and swallowed, so this code never throws the declared
			// ActivityException itself.
			e.printStackTrace();
		}
	}
	public void finished(XiNode faultDoc) {
		try {
			// A null document means the process ended without output, so the handler is told that
			// no reply is coming. Otherwise the document is sent as an ordinary reply.
			if (faultDoc == null)
				replyHandler.noReply();
			else
				replyHandler.reply(faultDoc);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public ReplyHandler getReplyHandler() {
		return replyHandler;
	}

	public XiNode getInputContextDocument() {
		return inputContextDocument;
	}

	public void setInputContextDocument(XiNode doc) {
		inputContextDocument = doc;
		
	}

	public XiNode getOutputContextDocument() {
		return outputContextDocument;
	}

	public void setOutputContextDocument(XiNode doc) {
		outputContextDocument = doc;		
	}

	public XiNode getFaultContextDocument() {
		return faultContextDocument;
	}

	public void setFaultContextDocument(XiNode doc) {
		faultContextDocument = doc;		
	}

	public void setContextObject(Object name, Object object) {
		
	}

	public void removeContextObject(Object name) {
		
	}

	public Map getContextMap() {
		return null;
	}

	public Object getContextObject(Object name) {
		return null;
	}
	
	public ServiceContext getServiceContext() {
		return serviceContext;
	}
	
	public LocalEventContext(ReplyHandler replyHandler, ServiceContext serviceContext) {
		this.replyHandler = replyHandler;
		this.serviceContext = serviceContext;
	}

}
