package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * The client side of an adapter request-response service: sends the request through the
 * transport's publisher with a reply expected; the transport hands the reply (a tree) to the
 * waiting job, and createReplyNode reads it as the reply class.
 */
public class AERPCRequestReply {
	private final AEPublisher publisher;
	private final SmElement replyType;

	public AERPCRequestReply(XiNode config, SmElement replyType, String name) throws Exception {
		this.replyType = replyType;
		// true gives a JMS publisher with its request-reply sender. The Rendezvous publisher is
		// built the same either way.
		this.publisher = AETransportFactory.createAEPublisher(config, name, true);
	}

	/** Sends to the configured subject or destination (or subject, when given). */
	public void sendRequest(XiNode request, XiNode input, String subject, ActivityController controller, String opName,
			ProcessContext context, int timeout, MTrackingInfo tracking, ActivityContext activityContext) throws Exception {
		// A null replySubject lets the transport choose the reply inbox.
		sendRequest(request, input, subject, null, controller, opName, context, timeout, tracking, activityContext);
	}

	/** The reply comes to replySubject when given, else to an inbox of the transport. */
	public void sendRequest(XiNode request, XiNode input, String subject, String replySubject, ActivityController controller,
			String opName, ProcessContext context, int timeout, MTrackingInfo tracking, ActivityContext activityContext)
			throws Exception {
		// The overload is chosen by which of subject and replySubject are given. A null subject
		// keeps the configured destination.
		if (subject == null && replySubject == null) {
			publisher.sendWithReply(request, input, null, context, timeout, tracking, activityContext);
		} else if (subject == null) {
			publisher.sendWithReply(request, input, replySubject, null, context, timeout, tracking, activityContext);
		} else {
			publisher.sendWithReply(request, input, subject, replySubject, null, context, timeout, tracking, activityContext);
		}
	}

	/** The reply as an element of the reply class. */
	public static XiNode createReplyNode(Object response, SmElement replyType) throws Exception {
		// The response must be an MTree; anything else throws ClassCastException.
		return AEDataDeserializer.Deserialize((MTree) response, replyType, false);
	}

	public void release(ProcessContext context) {
		publisher.release(context);
	}

	public void destroy() {
		publisher.destroy();
	}
}
