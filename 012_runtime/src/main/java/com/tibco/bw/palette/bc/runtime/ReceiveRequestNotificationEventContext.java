/*
 * Event context for one received request. It holds the transport message context until confirm or
 * release, and it records the operation the request is for, which the request listener sets before
 * the event is raised.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.EventContext;
import com.tibco.bw.runtime.EventContextFault;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.neo.localized.LocalizedMessage;

public class ReceiveRequestNotificationEventContext<N> extends EventContext<N> {

    private static final long serialVersionUID = 8076268693629389517L;

	/**
	 * Transient and nulled by release; once released, confirm does nothing.
	 */
	private transient B2BMessageContext messageContext;

	/**
	 * The operation name: the listener's filter value or, for a wildcard listener, the text of the
	 * request's operation ID field when present.
	 */
	private String operation;

	public ReceiveRequestNotificationEventContext(B2BMessageContext messageContext) {
		this.messageContext = messageContext;
	}

	public void release() {
		if (messageContext != null) {
			messageContext.release();
			messageContext = null;
		}
	}

	public void confirm() throws EventContextFault {
		if (messageContext != null) {
			try {
				messageContext.confirm();
			} catch (Exception ex) {
				LocalizedMessage lm = new LocalizedMessage(
						Resources.ERROR_CONFIRM_MESSAGE, new Object[] { ex.getMessage() });
				throw new EventContextFault(lm);
			}
		}
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
