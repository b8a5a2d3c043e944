/*
 * Stores the outcome of one synchronous operation, whether a result, no result or a fault, and
 * marks it ready for a thread that waits on this object.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public class SynchOperationReplyHandler implements ReplyHandler {

	protected XiNode result;
	
	protected XiNode exception;
	
	protected String exceptionMessage;
	
	private volatile boolean replyReady;
		
	public void reply(XiNode result) {
		this.result = result;
		setReplyReady(true);
		// notify is called inside the object's lock, as Object.notify requires, and wakes one
		// waiting thread.
		synchronized(this) { this.notify();}
	}

	public void noReply() {
		// Clears any earlier result, so getResult returns null afterwards.
		this.result = null;
		setReplyReady(true);
		synchronized(this) { this.notify();}
	}	
		
	public void fault(XiNode exception, String message, SmElement elemDecl) {
		this.exception = exception;
		this.exceptionMessage = message;
		setReplyReady(true);
	}	
	
	public boolean isReturningFault() {
		// True when either the fault node or its message was given, even if the other is null.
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
	 * The ready flag is set after the result is stored; it is volatile, so a reader that sees it
	 * also sees the result.
	 */
	public void setReplyReady(boolean b) {
		this.replyReady = b;
	}

	public boolean isReplyReady() {
		return this.replyReady;
	}	
	
	
}
