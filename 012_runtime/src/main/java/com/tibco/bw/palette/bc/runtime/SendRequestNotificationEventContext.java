/*
 * Wraps the transport message context of a received reply so later steps can confirm or release
 * it. confirm forwards to that context and turns any failure into an EventContextFault. release
 * frees the context once and clears the field. Because the field is transient, both calls do
 * nothing after serialization.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.EventContext;
import com.tibco.bw.runtime.EventContextFault;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.neo.localized.LocalizedMessage;

public class SendRequestNotificationEventContext<N> extends EventContext<N> {

	private static final long serialVersionUID = 2170294597158436226L;

	private transient B2BMessageContext messageContext;

    public SendRequestNotificationEventContext(B2BMessageContext messageContext) {
        this.messageContext = messageContext;
    }

    public void confirm() throws EventContextFault {
        if (messageContext != null) {
            try {
                messageContext.confirm();
            } catch(Exception e) {
            	LocalizedMessage localMessage = new LocalizedMessage(Resources.ERROR_CONFIRM_MESSAGE,new Object[] {e.getMessage()});
            	EventContextFault faultEx = new EventContextFault(localMessage);                
                throw faultEx;
            }
        }
    }

    public void release() {
        if (messageContext != null) {
            messageContext.release();
            // Cleared so a second release does not free the context again.
            messageContext = null;
        }
    }

}
