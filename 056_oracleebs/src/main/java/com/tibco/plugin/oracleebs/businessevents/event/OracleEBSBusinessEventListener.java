package com.tibco.plugin.oracleebs.businessevents.event;

import com.tibco.plugin.oracleebs.businessevents.datastruct.WF_EVENT_T;
import com.tibco.plugin.oracleebs.businessevents.model.OracleEBSEventSource;
import com.tibco.plugin.oracleebs.util.OracleEBSLogUtil;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import oracle.jms.AQjmsAdtMessage;

/**
 * The listener the AQ connection registers on its receiver or subscriber: each message's WF_EVENT_T
 * payload becomes one event of the starter, and the transacted session is committed once the
 * event is handed on (rolled back when it could not be). A broken connection is re-established
 * with this listener registered again.
 */
public class OracleEBSBusinessEventListener implements MessageListener, ExceptionListener {

	private OracleEBSEventSource eventSource;

	public OracleEBSBusinessEventListener(OracleEBSEventSource eventSource) {
		this.eventSource = eventSource;
	}

	public void onMessage(Message message) {
		try {
			WF_EVENT_T wfEvent = (WF_EVENT_T) ((AQjmsAdtMessage) message).getAdtPayload();
			OracleEBSLogUtil.trace("BW-ORACLEEBS-200018", wfEvent.getEventName());
			// onEvent's result decides the transaction: true commits the dequeue, false rolls it
			// back so the message returns to the queue.
			if (eventSource.onEvent(wfEvent)) {
				eventSource.getAqConnection().getSession().commit();
			} else {
				eventSource.getAqConnection().getSession().rollback();
			}
		} catch (Exception e) {
			OracleEBSLogUtil.trace("BW-ORACLEEBS-100013", e.getMessage());
			try {
				// Any failure, including a payload that is not a WF_EVENT_T, rolls back so the
				// message is not consumed.
				eventSource.getAqConnection().getSession().rollback();
			} catch (JMSException e1) {
				// the connection's exception listener takes over
			}
		}
	}

	public void onException(JMSException exception) {
		OracleEBSLogUtil.trace("BW-ORACLEEBS-100020", exception.getMessage());
		// Passes itself so the new connection registers this same listener.
		eventSource.getAqConnection().reConnection(this);
	}
}
