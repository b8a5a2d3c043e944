/*
 * Wraps one received JMS `Message` so a listener can confirm it. `confirm` acknowledges the
 * message and records that it was confirmed, and `release` only logs when no confirm happened.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.Resources;

import javax.jms.Message;

public class B2BJmsMessageContext implements B2BMessageContext {

	private B2BJmsTransport transport;
	private Message message;
	/**
	 * Set by the first `confirm` and read by `release`.
	 */
	private boolean confirmed = false;

	public B2BJmsMessageContext(B2BJmsTransport transport, Message message) {
		this.transport = transport;
		this.message = message;
	}

	@Override
	public void confirm() throws Exception {
		// Acknowledges on every call, repeats included; the flag only chooses which debug message
		// is written.
		message.acknowledge();
		if (confirmed) {
			if (transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger().isDebugEnabled()) {
				transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger()
						.debug(Resources.DEBUG_DUPLICATE_CONFIRM_MESSAGE, new Object[] { message });
			}
		} else {
			confirmed = true;
			if (transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger().isDebugEnabled()) {
				transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger()
						.debug(Resources.DEBUG_MANUAL_CONFIRM_MESSAGE, new Object[] { message });
			}
		}
	}

	@Override
	public void release() {
		// Does not acknowledge the message; it only records in the debug log that the message went
		// unconfirmed.
		if (!confirmed)
			if (transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger().isDebugEnabled()) {
				transport.getBcConnectionSharedRecource().getContext().getSharedResourceLogger()
						.debug(Resources.DEBUG_IGNORE_CONFIRM_MESSAGE, new Object[] { message });
			}
	}

}
