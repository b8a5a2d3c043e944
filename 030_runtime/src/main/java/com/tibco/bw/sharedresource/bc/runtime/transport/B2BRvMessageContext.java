/*
 * Wraps one received Rendezvous message together with the listener that delivered it, so the
 * caller can acknowledge it. confirm sends a confirmation only for a certified listener set to
 * explicit confirmation, and it records the first one. release only writes a debug entry when
 * nothing was recorded.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;

public class B2BRvMessageContext implements B2BMessageContext {

	private B2BRvTransport transport;
	private TibrvListener fListener;
	private TibrvMsg message;
	/**
	 * Only confirm sets this. Plain listeners and certified listeners without explicit
	 * confirmation never set it, so release logs for them as well.
	 */
	private boolean confirmed = false;

	public B2BRvMessageContext(B2BRvTransport transport,
			TibrvListener listener, TibrvMsg msg) {
		this.message = msg;
		this.transport = transport;
		this.fListener = listener;
	}

	@Override
	public void confirm() throws Exception {
		if (this.fListener instanceof TibrvCmListener) {
			TibrvCmListener cmListener = (TibrvCmListener) this.fListener;

			//confirm only if the listener uses explicit confirmation
			if (!cmListener.isExplicitConfirm()) {
				return;
			}

			// confirmMsg runs on every call, repeats included. The flag only decides which debug
			// message is logged.
			cmListener.confirmMsg(message);

			if (confirmed) {
				if (transport.getBcConnectionSharedRecource().getContext()
						.getSharedResourceLogger().isDebugEnabled()) {
					transport.getBcConnectionSharedRecource().getContext()
					.getSharedResourceLogger()
					.debug(Resources.DEBUG_DUPLICATE_CONFIRM_MESSAGE,
							new Object[] {  message });
				}

			} else {
				confirmed = true;
				if (transport.getBcConnectionSharedRecource().getContext()
						.getSharedResourceLogger().isDebugEnabled()) {
					transport.getBcConnectionSharedRecource().getContext()
					.getSharedResourceLogger()
					.debug(Resources.DEBUG_MANUAL_CONFIRM_MESSAGE,
							new Object[] {  message });
				}
			}

		}

	}

	@Override
	public void release() {

		if (!confirmed) {
			if (transport.getBcConnectionSharedRecource().getContext()
					.getSharedResourceLogger().isDebugEnabled()) {

				transport.getBcConnectionSharedRecource()
						.getContext()
						.getSharedResourceLogger()
						.debug(Resources.DEBUG_IGNORE_CONFIRM_MESSAGE, new Object[] {  message });
			}

		}
	}
}
