/*
 * Publishes adapter messages over a Rendezvous transport. The constructor builds an RVSender from
 * the transport held by the owning AERVSession, the configured subject and the pre-register
 * listener list, and fixes the marshalling version from the configured message format. Every send
 * and sendWithReply overload goes through marshall, which serializes the XiNode into an MTree,
 * attaches tracking info, applies the base class's outbound transform and packs the result into a
 * TibrvMsg for the sender. Overloads without a subject read it from configuration on each call,
 * and release and destroy are forwarded to the sender.
 */
package com.tibco.plugin.ae.transport.rv;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.ae.exception.SerializationException;
import com.tibco.plugin.ae.transport.AEBasePublisher;
import com.tibco.plugin.ae.transport.AEDataSerializer;
import com.tibco.plugin.ae.transport.bwnative.rv.RVSender;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.sdk.events.MEventListener;
import com.tibco.sdk.events.MPublisher;
import com.tibco.sdk.marshalling.MMarshaller;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.StringTokenizer;

public class AERVPublisher extends AEBasePublisher {
	/**
	 * Assigned once in initSender and used by every send, release and destroy; destroy checks it
	 * for null because initSender may have thrown before assigning it.
	 */
	RVSender sender = null;
	/**
	 * Set once in initSender from isXMLFormat and used by marshall both to serialize and to pack,
	 * so both steps use the same version.
	 */
	int marshalVersion;

	private static final ExpandedName subjectName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvSubject");

	private static final ExpandedName msgFormatName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.msgFormat");
	
	// Comma separated list of names of listeners that the publisher
	// should pre-register with.
	public static final ExpandedName PreRegisterListeners = 
		ExpandedName.makeName("ae.aepalette.sharedProperties.rvCmpreregister");

	public AERVPublisher(XiNode configParms, String defaultProcessName)
			throws Exception {
		super(configParms, defaultProcessName);
		// initSender reads the inherited aeSession and casts it to AERVSession, so it must run
		// after the super constructor; a session of any other type throws ClassCastException here.
		initSender(configParms);
	}

	private void initSender(XiNode configParms) throws Exception {
		// A missing setting comes back as whatever XiChild.getString returns and is handed to
		// RVSender unchanged.
		String prereglisteners = getPreRegisterSetting();
		
		sender = new RVSender(configParms, ((AERVSession) aeSession).rvdTranspport,
				prereglisteners, getSubject());
		// marshalling format: 4 for XML, 2 otherwise
		if (isXMLFormat())
			marshalVersion = 4;
		else
			marshalVersion = 2;
	}

	/**
	 * Splits on commas with StringTokenizer, which skips empty tokens and does not trim them:
	 * "a,,b" registers "a" and "b", while "a, b" registers "a" and " b". A null string throws
	 * NullPointerException before any listener is registered.
	 */
	public static void setPreRegisterListeners(String preregister, MPublisher pub)
												throws Exception
	{
        StringTokenizer tok = new StringTokenizer(preregister, ",");

        while (tok.hasMoreTokens()) {
			String listener = tok.nextToken();
            pub.preRegisterListener(listener);
		}
	}

	/**
	 * Read from the config node on every call rather than cached, so each send without an explicit
	 * subject looks it up again.
	 */
	private String getSubject() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(aeSession.configParms),
				subjectName));
	}
	
	// This setting requires a comma separated list of the desired
	// pre-listeners for the publisher.
	//
	private String getPreRegisterSetting() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(aeSession.configParms),
			PreRegisterListeners));
	}

	@Override
	public boolean isXMLFormat() throws Exception {
		String format = XiChild.getString(AEUtils
				.getConfigNode(aeSession.configParms), msgFormatName);
		// Only the exact, case-sensitive value aeXml selects XML; a missing setting or any other
		// value, such as AEXML, gives false and therefore marshalling version 2.
		if (format == null)
			return false;
		if (format.equals("aeXml"))
			return true;
		return false;
	}

	@Override
	public void send(XiNode message, MTrackingInfo tracking,
			ProcessContext ctx, ActivityContext activityContext, String hook)
			throws Exception {
		// Uses the configured subject and a null message id.
		send(message, getSubject(), null, tracking, ctx, activityContext, hook);
	}

	@Override
	public void send(XiNode message, String subject, String msgId,
			MTrackingInfo tracking, ProcessContext ctx,
			ActivityContext activityContext, String hook) throws Exception {
		sender.send(marshall(message, tracking), subject, msgId, hook);
	}

	@Override
	public void send(XiNode message, XiNode publisherInput,
			MTrackingInfo tracking, ProcessContext ctx,
			ActivityContext activityContext, String hook) throws Exception {
		// publisherInput is not passed on, so this overload sends exactly like the first one.
		send(message, getSubject(), null, tracking, ctx,
				activityContext, hook);
	}

	@Override
	public void send(XiNode message, XiNode publisherInput, String subject,
			String msgId, MTrackingInfo tracking, ProcessContext ctx,
			ActivityContext activityContext, String hook) throws Exception {
		sender.send(marshall(message, tracking), subject, msgId, hook);
	}

	@Override
	public void sendWithReply(XiNode message, MEventListener replyListener,
			ProcessContext ctx, int timeout, MTrackingInfo tracking,
			ActivityContext activityContext) throws Exception {
		// All five sendWithReply overloads go through dispatchWithReply, passing null for the
		// subject, message id or publisher input they lack; replyListener and activityContext are
		// not passed on.
		dispatchWithReply(message, null, null, null, ctx, timeout, tracking);
	}

	@Override
	public void sendWithReply(XiNode message, XiNode publisherInput,
			String msgId, MEventListener replyListener, ProcessContext ctx,
			int timeout, MTrackingInfo tracking, ActivityContext activityContext)
			throws Exception {
		// msgId is passed as the message id; the subject falls back to the configured one.
		dispatchWithReply(message, publisherInput, null, msgId, ctx, timeout,
				tracking);
	}

	@Override
	public void sendWithReply(XiNode message, XiNode publisherInput,
			MEventListener replyListener, ProcessContext ctx, int timeout,
			MTrackingInfo tracking, ActivityContext activityContext)
			throws Exception {
		dispatchWithReply(message, publisherInput, null, null, ctx, timeout,
				tracking);
	}

	@Override
	public void sendWithReply(XiNode message, String msgId,
			MEventListener replyListener, ProcessContext ctx, int timeout,
			MTrackingInfo tracking, ActivityContext activityContext)
			throws Exception {
		// As above, msgId is passed as the message id and the configured subject is used.
		dispatchWithReply(message, null, null, msgId, ctx, timeout, tracking);
	}

	@Override
	public void sendWithReply(XiNode message, XiNode publisherInput,
			String subject, String msgId, MEventListener replyListener,
			ProcessContext ctx, int timeout, MTrackingInfo tracking,
			ActivityContext activityContext) throws Exception {
		dispatchWithReply(message, publisherInput, subject, msgId, ctx,
				timeout, tracking);
	}

	/**
	 * A null subject falls back to the configured one. A null msgId is taken from the replySubject
	 * field of the aePubInputType child of publisherInput, if both exist. For example, with msgId
	 * null and publisherInput holding aePubInputType/replySubject = R, the sender receives R as
	 * the message id. An explicit msgId is always kept.
	 */
	private void dispatchWithReply(XiNode message, XiNode publisherInput,
			String subject, String msgId, ProcessContext ctx, int timeout,
			MTrackingInfo tracking) throws Exception {
		if (subject == null)
			subject = getSubject();
		if ((publisherInput != null) && (msgId == null)) {
			XiNode pubInputNode = XiChild.getChild(publisherInput,
					ExpandedName.makeName("aePubInputType"));
			if (pubInputNode != null) {
				msgId = XiChild.getString(pubInputNode,
						AEProperties.EXP_AE_replySubject);
			}
		}

		sender.sendWithReply(marshall(message, tracking), subject, msgId, ctx,
				timeout);
	}

	/**
	 * Serializes with the version chosen in initSender, attaches tracking only when it is
	 * non-null, and applies the base class's outbound transform. Any failure in these steps is
	 * rethrown as SerializationException carrying only the original message text. Packing runs
	 * outside the try, so exceptions from MMarshaller propagate unwrapped.
	 */
	public TibrvMsg marshall(XiNode serializeNode, MTrackingInfo tracking)
			throws Exception {
		MTree metaTree = null;
		try {
			metaTree = AEDataSerializer.serialize(serializeNode, marshalVersion,
					Engine.getRepoAgent().getSmNamespaceProvider());

			if (tracking != null) {
				metaTree.setTrackingInfo(tracking);
			}
			super.transformOutbound(metaTree);
		} catch (Exception ee) {
			throw new SerializationException(ee.getMessage());// can't serialize
															// a message
		}
		MMarshaller marshaller = new MMarshaller(false);
		return marshaller.pack(metaTree, marshalVersion);
	}

	@Override
	public void release(ProcessContext ctx) {
		sender.release(ctx);
	}

	@Override
	public void destroy() {
		// The base class is torn down first, then the sender's dispatcher if a sender exists.
		super.destroy();
		if (sender!=null) sender.destroyDispatcher();
	}

	
}
