package com.tibco.plugin.jms.service;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSReceiveException;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * This is the default implementation of {@link EventContextProcessor}, as
 * such it fetches the payload as XML element and creates the corresponding
 * {@link XiNode} object.
 */
public class JMSEventContextProcessor implements EventContextProcessor {
	/**
	 * This holds the ObjectMessage body from postProcess until postPostProcessing. It is null
	 * between messages, so one instance must handle only one message at a time.
	 */
	Object objectPayload = null;

	public JMSEventContextProcessor() {
	}

	/**
	 * 
	 * @param event
	 *            the event node
	 * @param message
	 *            the message received
	 * @param receiver
	 *            the receiver
	 * @param eventContext
	 *            the eventContext
	 * @return the message in a XiNode form
	 * @throws ActivityException
	 *             throws an activity exception when exception occurs
	 */

	public XiNode postProcess(XiNode event, Message message, JMSReceiver receiver, EventContext eventContext) throws ActivityException {
		try {
			if (message instanceof ObjectMessage) {
				// The object is taken before clearBody below, which discards the body.
				objectPayload = ((ObjectMessage) message).getObject();
			}
			ReceiverConfiguration configuration = receiver.getConfiguration();
			receiver.getManager();
			XiNode node = JMSMessageDeserializer.messageToXiNode(message, receiver.getOutputClass(), receiver.getOutputDataClass(), receiver.getPropClass(),
					receiver.getUserPropClass(), configuration.getMessageType(), receiver.getRepoAgent(),
					((JMSReceiverConfiguration) receiver.getConfiguration()).isMapToXMLString());

			// clear the message - we don't need it any longer now that we've pulled out what
			// we want out of it.
			message.clearBody();
			return node;
		} catch (Exception e) {
			// Any failure, including from clearBody, is reported as BW-JMS-100043.
			throw new JMSReceiveException(e, "BW-JMS-100043");
		}
	}

	/**
	 * 
	 * @param node
	 *            the processed event node
	 * @param context
	 *            the context
	 * @param receiver
	 *            the receiver
	 * @param eventContext
	 *            the eventContext
	 * @return the message in a XiNode form
	 * @throws ActivityException
	 *             throws an activity exception when exception occurs
	 */

	public XiNode postPostProcessing(XiNode node, ProcessContext context, JMSReceiver receiver, EventContext eventContext) throws ActivityException {
		// Non-object messages pass through unchanged.
		if (objectPayload == null) {
			return node;
		}
		try {

			ReceiverConfiguration configuration = receiver.getConfiguration();
			XiNode payload = XiChild.getFirstChild(node);
			if (configuration.getMessageType().equals("Object Ref")) {
				// The payload must be Serializable, or the cast fails and is reported as
				// BW-JMS-100043. The body then holds the check-in reference, not the object.
				String ref = context.checkinObject((Serializable) objectPayload);
				XiChild.setString(payload, JMSDataConstants.JMS_MESSAGE_BODY_EN, ref);
			} else if (configuration.getMessageType().equals("Object")) {
				// The body gets the Java-serialized bytes of the object. Any other message type
				// leaves the node as produced by postProcess.
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				ObjectOutputStream oOut = new ObjectOutputStream(bOut);
				oOut.writeObject(objectPayload);
				oOut.flush();
				oOut.close();
				bOut.flush();
				XiChild.setBytes(payload, JMSDataConstants.JMS_MESSAGE_BODY_EN, bOut.toByteArray());
				bOut.close();

			}
		} catch (Exception e) {
			throw new JMSReceiveException(e, "BW-JMS-100043");
		} finally {
			// The field is cleared even on failure, so a stale object cannot attach to the next
			// message.
			this.objectPayload = null;
		}
		return node;
	}
}
