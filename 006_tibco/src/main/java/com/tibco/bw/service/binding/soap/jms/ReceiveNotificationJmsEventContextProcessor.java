/*
 * An event context processor that leaves message data to others: postProcess returns null, and
 * postPostProcessing returns the node it was given.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.xml.datamodel.XiNode;

import javax.jms.Message;

public class ReceiveNotificationJmsEventContextProcessor implements
		EventContextProcessor {

	Object pending = null;

	@Override
	public XiNode postProcess(XiNode node, Message message, JMSReceiver receiver,
							  EventContext eventContext) throws ActivityException {

		return null;
	}

	@Override
	public XiNode postPostProcessing(XiNode pNode,
									 ProcessContext processContext, JMSReceiver receiver, EventContext eventContext)
					throws ActivityException {
		// Both branches return pNode unchanged; the only difference is that pending is reset to
		// null when it was set.
		if (pending == null) {
			return pNode;
		}
		pending = null;
		return pNode;
	}
}
