package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Reply holder. reply and noReply wake one thread waiting on this object.
 */
public class SynchOperationReplyHandler implements ReplyHandler {

	protected XiNode result;
	
	protected XiNode exception;
	
	protected String exceptionMessage;
	
	private boolean replyReady;
		
	public void reply(XiNode result) {
		setReplyReady(true);
		this.result = result;
		synchronized(this) { this.notify();}
	}

	public void noReply() {
		setReplyReady(true);
		this.result = null;
		synchronized(this) { this.notify();}
	}	
		
	/**
	 * A fault sets the ready flag but does not notify, so a thread waiting on this handler is not
	 * woken by a fault.
	 */
	public void fault(XiNode exception, String message, SmElement elemDecl) {
		setReplyReady(true);
		this.exception = exception;
		this.exceptionMessage = message;
	}	
	
	public boolean isReturningFault() {
		return exception != null || exceptionMessage != null;
	}
	
	public XiNode getResult() {
		return result;
	}

	public XiNode getException() {
		return exception;
	}	
	
	public String getExceptionMessage() {
		return exceptionMessage;
	}	
	
	/**
	 * The ready flag is set before the result is stored and is written outside the lock.
	 */
	public void setReplyReady(boolean b) {
		this.replyReady = b;
	}

	public boolean isReplyReady() {
		return this.replyReady;
	}	
	
	
}
