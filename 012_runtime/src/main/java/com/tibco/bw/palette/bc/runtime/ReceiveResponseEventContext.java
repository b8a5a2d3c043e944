/*
 * Event context for a received response. It keeps the transport message context so that the engine
 * can confirm or release the message.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.EventContext;
import com.tibco.bw.runtime.EventContextFault;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.neo.localized.LocalizedMessage;

public class ReceiveResponseEventContext<N> extends EventContext<N> {

    private static final long serialVersionUID = 4222273166959410831L;


	/**
	 * Transient, so it is not serialized with the context. Release nulls it, after which release
	 * and confirm do nothing.
	 */
	private transient B2BMessageContext messageContext;

	public ReceiveResponseEventContext(B2BMessageContext messageContext) {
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
				// A confirm failure becomes an EventContextFault carrying only the cause's
				// message; the cause itself is not attached.
				LocalizedMessage lm = new LocalizedMessage(
						Resources.ERROR_CONFIRM_MESSAGE, new Object[] { ex.getMessage() });
				throw new EventContextFault(lm);
			}
		}
	}
}
