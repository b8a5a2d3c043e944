/*
 * Event context processor whose postProcess returns null and whose postPostProcessing returns the
 * output node unchanged, clearing the package-visible pendingContext on the way if it is set.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.xml.datamodel.XiNode;

import javax.jms.Message;

public class AEJMSEventContextProcessor implements EventContextProcessor {

	Object pendingContext = null;
	
	public XiNode postProcess(XiNode inputData, Message message, JMSReceiver jmsReceiver, EventContext context) throws ActivityException {
		return null;
	}

	public XiNode postPostProcessing(XiNode outputNode,
			ProcessContext jobNewContext, JMSReceiver jmsReceiver,
			EventContext context) throws ActivityException {
		if(pendingContext == null) return outputNode;
		// set the pending context to null
		pendingContext = null;
		return outputNode;
	}

}
