/*
 * Event context that holds the transport message context of one received miscellaneous message
 * until the engine confirms or releases it.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.EventContext;
import com.tibco.bw.runtime.EventContextFault;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.neo.localized.LocalizedMessage;

public class ReceiveMiscMsgEventContext<N> extends EventContext<N> {

    private static final long serialVersionUID = -6263791644635731918L;

	/**
	 * Transient, so it is not serialized. Release nulls it, after which both release and confirm
	 * do nothing.
	 */
	private transient B2BMessageContext messageContext;

	public ReceiveMiscMsgEventContext(B2BMessageContext messageContext) {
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
				// A confirm failure becomes an EventContextFault that carries only the cause's
				// message text.
				LocalizedMessage lm = new LocalizedMessage(
						Resources.ERROR_CONFIRM_MESSAGE, new Object[] { ex.getMessage() });
				throw new EventContextFault(lm);
			}
		}
	}
}
