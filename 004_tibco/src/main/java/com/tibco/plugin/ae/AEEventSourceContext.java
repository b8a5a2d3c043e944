/*
 * Wraps one received AE-format message, arriving either as a JMS Message or a Rendezvous TibrvMsg,
 * so it can be turned into process input, confirmed, replied to and released. Each
 * transport-specific constructor unpacks the raw message into an MTree held in inMsg, wraps it in
 * an AEDataEvent, and records the transformation-plugin and multi-schema settings. postProcess
 * then optionally transforms inMsg, picks a schema element, deserializes, and builds a document
 * with subject, reply subject, transport fields, tracking info and the message. The confirmed flag
 * set by confirm is read at the end of postProcess to decide whether the unpacked message is
 * flushed and dropped.
 */
package com.tibco.plugin.ae;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.transaction.JMSTransactionResource;
import com.tibco.pe.plugin.transaction.LocalTransactionResource;
import com.tibco.plugin.ae.exception.ConfirmationException;
import com.tibco.plugin.ae.exception.DeSerializationException;
import com.tibco.plugin.ae.exception.ReplyException;
import com.tibco.plugin.ae.transport.AEDataDeserializer;
import com.tibco.plugin.ae.transport.AEDataEvent;
import com.tibco.plugin.ae.transport.AERPCServerGroup;
import com.tibco.plugin.ae.transport.TransformationPluginManager;
import com.tibco.plugin.ae.transport.bwnative.jms.AEJMSReceiverConfiguration;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSEventContext;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.plugin.share.jms.impl.UnhandledMessageException;
import com.tibco.plugin.share.jms.service.JMSMessageDeserializer;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.sdk.jms.MJmsMarshaller;
import com.tibco.sdk.jms.MJmsSession;
import com.tibco.sdk.marshalling.MMarshaller;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.util.NameMangler;

import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
* Event context for messages received by the AE event sources, over
* Rendezvous or JMS. It provides access to the process data emitted
* from the received message.
*/
public class AEEventSourceContext extends JMSEventContext implements
		AEMessageKeys {
	/**
	 * Every confirm, reply, header and tracking call goes through this wrapper; each constructor
	 * sets it and later methods dereference it without a check.
	 */
	AEDataEvent dataEvent = null;
	SmElement outputClass;
	XiNode configParms;
	public boolean isRpcServer = false;
	AESubscriberActivity ev;
	/**
	 * Set by confirm and read by finishMessage; once true, later confirm calls skip the transport
	 * confirmation.
	 */
	boolean confirmed = false;
	/**
	 * Default schema element for deserialization; selectTopElement falls back to it and
	 * setTopElementforAERPCServerGroup can replace it.
	 */
	SmComponent topElement = null;
	SmElement userPropClass = null;
	/**
	 * Passed to every sendReply; within this class it is only ever cleared, by finishMessage.
	 */
	public MTrackingInfo trackingInfo = null;
	boolean isMultiSchema = false;
	/**
	 * Unpacked message tree filled by the JMS and Rendezvous constructors; finishMessage clears
	 * and nulls it once a confirmed message has been processed.
	 */
	MTree inMsg = null;
	/**
	 * Set only by the JMS constructors; reply(XiNode, ProcessContext) uses its presence to choose
	 * the transacted JMS reply path.
	 */
	JMSReceiver eventSource = null;
	Message jmsMsg = null;
	TibrvMsg rvMsg = null;
	String pluginClassName = null;
	String pluginEndpointName = null;
	boolean isTransformationPluginEnabled = false;

	/**
	 * Builds the context for a JMS message delivered through a session controller. The receiver's
	 * configuration must be an AEJMSReceiverConfiguration, or the casts below throw
	 * ClassCastException; any unpack failure becomes an UnhandledMessageException.
	 */
	public AEEventSourceContext(Message jmsMsg, JMSReceiver.SessionController sc, JMSReceiver eventSource,
			EventContextProcessor processor) throws Exception {
		super(jmsMsg, sc, eventSource, processor);
		this.eventSource = eventSource;
		this.jmsMsg = jmsMsg;
		this.topElement = eventSource.getOutputClass();
		this.userPropClass = eventSource.getUserPropClass();

		// Registers the first session controller's session with MJmsSession before unpacking, so
		// the receiver must have at least one controller.
		MJmsSession.setSession(eventSource.getSessionControllers()[0].getSession());

		MJmsMarshaller marshaller = new MJmsMarshaller();
		try {
			this.inMsg = marshaller.unpack(jmsMsg);
		} catch (Exception ex) {
			throw new UnhandledMessageException(ex, "BW-AE-100013");
		}

		this.dataEvent = new AEDataEvent(jmsMsg, inMsg, 3, eventSource.getReplyProducer());

		pluginClassName = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).pluginClassName;
		isTransformationPluginEnabled = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).isTransformationPluginEnabled;
		pluginEndpointName = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).pluginEndpointName;
		this.isMultiSchema = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).isMultiSchema;
	}

	/**
	 * Same steps as the controller-based constructor, except the superclass gets an explicit
	 * session and reply producer; the AEDataEvent still takes its producer from the receiver.
	 */
	public AEEventSourceContext(Message jmsMsg, Session session, MessageProducer replyProducer,
			JMSReceiver eventSource, EventContextProcessor processor) throws Exception {
		super(jmsMsg, session, replyProducer, eventSource,
				processor);

		this.eventSource = eventSource;
		this.jmsMsg = jmsMsg;
		this.topElement = eventSource.getOutputClass();
		this.userPropClass = eventSource.getUserPropClass();

		MJmsSession.setSession(eventSource.getSessionControllers()[0].getSession());

		MJmsMarshaller marshaller = new MJmsMarshaller();
		try {
			this.inMsg = marshaller.unpack(jmsMsg);
		} catch (Exception ex) {
			throw new UnhandledMessageException(ex, "BW-AE-100013");
		}

		this.dataEvent = new AEDataEvent(jmsMsg, inMsg, 3, eventSource.getReplyProducer());
		pluginClassName = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).pluginClassName;
		isTransformationPluginEnabled = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).isTransformationPluginEnabled;
		pluginEndpointName = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).pluginEndpointName;
		this.isMultiSchema = ((AEJMSReceiverConfiguration) eventSource.getConfiguration()).isMultiSchema;
	}

	/**
	 * Builds the context for a Rendezvous message, taking the message format from the unpacked
	 * tree and plugin settings from the activity's configuration. Here ev is set and eventSource
	 * stays null, which steers reply and postProcess onto their non-JMS branches.
	 */
	public AEEventSourceContext(TibrvMsg rvMsg, AESubscriberActivity activity, TibrvTransport reply,
			TibrvListener listener) throws UnhandledMessageException {
		this.ev = activity;
		this.topElement = activity.getTopElement();
		this.rvMsg = rvMsg;

		MMarshaller marshaller = new MMarshaller(false);
		try {
			this.inMsg = marshaller.unpack(rvMsg);
		} catch (Exception ex) {
			throw new UnhandledMessageException(ex, "BW-AE-100013");
		}

		this.dataEvent = new AEDataEvent(rvMsg, inMsg, inMsg.getMessageFormat(), reply, listener);

		isTransformationPluginEnabled = TransformationPluginManager.loadTransformationPlugin(activity.getConfigParms());
		// Plugin class and endpoint names are read only when the plugin loaded; otherwise they
		// stay null and postProcess never reaches them because it checks the flag first.
		if (isTransformationPluginEnabled) {
			pluginClassName = XiChild.getString(activity.getConfigParms(), AEMessageKeys.PluginClassName);
			pluginEndpointName = XiChild.getString(activity.getConfigParms(), AEMessageKeys.PluginEndpointName);
		}
		isMultiSchema = activity.isMultiSchema();
	}

	/**
	 * Creates a context for an already received data event.
	 *
	 * @param dataEvent
	 *            AEDataEvent object containing the received data.
	 * @param outputClass
	 *            SmElement describing the class of the event received.
	 * @param configParms
	 * @param endpointName
	 *            not used.
	 */
	public AEEventSourceContext(AEDataEvent dataEvent, SmElement outputClass, XiNode configParms,
			boolean isRpcServer, String endpointName, AESubscriberActivity activity,
			SmNamespaceProvider nsp, SmComponent topElement, boolean isMultiSchema) {
		// Stores the supplied event and schema as given; inMsg and eventSource stay null, so reply
		// always uses the plain two-argument sendReply.
		this.dataEvent = dataEvent;
		this.outputClass = outputClass;
		this.configParms = configParms;
		this.isRpcServer = isRpcServer;
		this.ev = activity;
		this.topElement = topElement;
		this.isMultiSchema = isMultiSchema;
	}

	@Override
	public void confirm() throws ActivityException {
		if (!this.confirmed) {
			try {
				if (dataEvent.isJMSTransport) {
					super.confirm();
				} else {
					dataEvent.confirm();
				}
			} catch (ConfirmationException ce) {
				throw ce;
			} catch (Exception ex) {
				throw new ConfirmationException(ex.getMessage());
			}
		}

		confirmed = true;
	}

	@Override
	public void reply(XiNode body) throws ReplyException {
		try {
			dataEvent.sendReply(body, this.trackingInfo);
		} catch (ReplyException e) {
			throw e;
		}
	}

	/**
	 * For JMS contexts, uses the transacted session of the current local transaction as the reply
	 * session so the reply joins that transaction; if that lookup fails it is only traced in debug
	 * mode and the existing replySession is kept.
	 */
	public void reply(XiNode body, ProcessContext inst) throws ReplyException {
		try {
			if (this.eventSource != null) {
				try {
					LocalTransactionResource ltr = this.getLocalTransactionResource();
					if (ltr != null) {
						// Assumes the local transaction resource is a JMS one; any other type
						// raises ClassCastException, which lands in the catch below.
						this.replySession = ((JMSTransactionResource)ltr).getTransactedSession();
					}
				} catch (Exception e) {
					if (Engine.isDebugTracing()) {
						e.printStackTrace();
					}
				}

				dataEvent.sendReply(body, this.trackingInfo, inst, this.replySession, this.eventSource.connKey);
			} else {
				dataEvent.sendReply(body, this.trackingInfo);
			}
		} catch (ReplyException e) {
			throw e;
		}
	}

	@Override
	public void release() throws ActivityException {
		// Only JMS-transport events release their session controller; failures there are printed
		// and swallowed, so this step never throws.
		if (dataEvent.isJMSTransport) {
			try {
				releaseController(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public XiNode postProcess(XiNode inputNode) throws ActivityException {
		try {
			SmComponent userSpecifiedType = null;
			try {
				if(isTransformationPluginEnabled) {
					try {
						// Transformation failures are swallowed, so deserialization proceeds on
						// inMsg as it stands.
						TransformationPluginManager.transformInbound(pluginClassName, pluginEndpointName, inMsg);
					} catch (Exception e) {}
				}
				userSpecifiedType = selectTopElement();
				inputNode = AEDataDeserializer.Deserialize(inMsg, userSpecifiedType, this.isMultiSchema);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			XiFactory factory = XiFactoryFactory.newInstance();
			XiNode rootNode = factory.createDocument();
			XiNode processStarterNode = factory.createElement(AEProperties.EXP_PROCESS_STARTER_OUTPUT);
			// The first child of the deserialized node is the message itself; it is detached so it
			// can be moved under the process-starter element.
			XiNode messageNode = inputNode.getFirstChild();
			inputNode.removeChild(messageNode);

			// RPC server contexts keep the message unwrapped and also get no reply subject below;
			// subscribers get the message inside a body element.
			if (!(this.ev instanceof AERPCServerActivity ||
				this.ev instanceof AERPCServerGroup || this.isRpcServer)) {
				messageNode = appendToBody(messageNode);
			}

			String subject = dataEvent.getDestinationName();
			String replySubject = dataEvent.getReplySubject();
			if (subject != null) {
				XiChild.appendString(processStarterNode, AEProperties.EXP_AE_subject, subject);
			}

			if (replySubject != null && !(this.ev instanceof AERPCServerActivity ||
					this.ev instanceof AERPCServerGroup || this.isRpcServer)){
				XiChild.appendString(processStarterNode, AEProperties.EXP_AE_replySubject, replySubject);
			}
			// Three cases: ev null (JMS constructors) adds message ID, JMS headers and user
			// properties; an ev whose transport is not rvcm adds nothing here; rvcm adds the
			// certified sender name and sequence number.
			if (this.ev == null || !this.ev.transportType.equals("rvcm")) {
				if (this.ev == null) {
					String JMSMessageID = dataEvent.getMessageId();
					if (JMSMessageID != null) {
						XiChild.appendString(processStarterNode, AEProperties.MESSAGEID_EXPANDED_NAME, JMSMessageID);
					}
					// Append JMS Headers and User Properties
					JMSMessageDeserializer.appendHeaders(processStarterNode, this.jmsMsg);
					JMSMessageDeserializer.appendProperties(processStarterNode, this.userPropClass,
							JMSDataConstants.JMS_USER_PROPERTIES_EN, null, this.jmsMsg);
				}
			} else {
				String certifiedSender = dataEvent.getSenderCMName();
				if (certifiedSender != null){
					XiChild.appendString(processStarterNode, AEProperties.CERTIFIEDSENDER_EXPANDED_NAME, certifiedSender);
				}
				long seqNumber = dataEvent.getSequenceNumber();
				XiChild.appendLong(processStarterNode, AEProperties.CERTIFIEDSEQUENCENUMBER_EXPANDED_NAME, seqNumber);
			}

			// A failed tracking build returns null and the element is simply left out.
			XiNode trackingInfo = getTrackingInfo(getTrackingInfo());
			if (trackingInfo != null) {
				processStarterNode.appendChild(trackingInfo);
			}

			processStarterNode.appendChild(messageNode);
			rootNode.appendChild(processStarterNode);

			// Runs last so the message tree is freed only after every value above has been read
			// from it.
			finishMessage();
			return rootNode;
		} catch (ActivityException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DeSerializationException(ex.getMessage());
		}
	}

	/**
	 * Returns topElement unless the message format is 2 and multi-schema is on for a non-RPC
	 * context. In that case it returns the first of the activity's top elements whose unmangled
	 * name equals the tree's "^class^" value, or topElement when the list is empty or nothing
	 * matches.
	 */
	private SmComponent selectTopElement() {
		if (inMsg.getMessageFormat() == 2 && this.isMultiSchema) {
			if (this.ev instanceof AERPCServerActivity || this.ev instanceof AERPCServerGroup ||
					this.isRpcServer ) {
				return topElement;
			}
		} else {
			return this.topElement;
		}
		SmElement[] allTopLevelElements = ev.getTopElements();
		if (allTopLevelElements == null || allTopLevelElements.length < 1) {
			return this.topElement;
		}
		SmElement matchedElement = null;
		for (int i = 0; i < allTopLevelElements.length; i++) {
			SmElement elem = allTopLevelElements[i];
			String name = elem.getName();
			if (inMsg != null && ((String) inMsg.getValue("^class^")) != null
					&& ((String) inMsg.getValue("^class^")).equals(NameMangler.unmangle(name))) {
				// Follow first match
				matchedElement = elem;
				return matchedElement;
			}
		}
		return this.topElement;
	}

	/**
	 * Hook that hands the input back unchanged.
	 */
	public XiNode postPostProcessing(XiNode inputNode, ProcessContext ctxt) throws ActivityException {
		return inputNode;
	}

	/**
	 * Flushes and clears the received message once it has been confirmed.
	 */
	private void finishMessage() {
		try {
			// Unconfirmed contexts keep inMsg and tracking info. Any failure, including a null
			// inMsg, is swallowed and skips the remaining steps.
			if (this.confirmed) {
				dataEvent.flushReceivedMsg();
				dataEvent.flushRvMessage(this.inMsg.to_tibrvMsg());
				this.inMsg.clear();
				this.inMsg = null;
				this.trackingInfo = null;
			}
		} catch (Exception ex) {
			// Context: Nothing to do if error occurs;
		}
	}

	/**
	 * Makes the given node the only child of a new body element and returns that wrapper.
	 */
	public static XiNode appendToBody(XiNode inputNode) {
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode opBody = factory.createElement(AEProperties.EXP_BODY);
		opBody.appendChild(inputNode);
		return opBody;
	}

	/**
	 * Builds a tracking element from the data event's tracking ID plus one info element, each
	 * holding one item, per tracking-array entry; two entries give two info elements under
	 * appInfo. Returns null on any failure, such as a null array.
	 */
	public XiNode getTrackingInfo(MTrackingInfo trackingInfo) {
		try {
			Element trackingInfoElement = Element.createElement(AEProperties.EXP_AE_trackingInfo);
			trackingInfoElement.appendElement(AEProperties.EXP_AE_id,
					XsString.compile(dataEvent.getTrackingId()));
			Element appInfoElement = Element.createElement(AEProperties.EXP_AE_appInfo);
			String[] trackingInfoArray = dataEvent.getTrackingInfoArray();

			for (int i = 0, length = trackingInfoArray.length; i < length; i++) {
				Element infoElement = Element.createElement(AEProperties.EXP_AE_info);
				infoElement.appendElement(AEProperties.EXP_AE_item,
						new XmlUntypedAtomicValue(trackingInfoArray[i]));
				appInfoElement.appendChild(infoElement);
			}

			trackingInfoElement.appendChild(appInfoElement);
			return trackingInfoElement;
		} catch (Exception ex) {
			// Context: Nothing to do if error occurs;
		}

		return null;
	}

	/**
	 * Any failure from the data event becomes an ActivityException carrying only its message.
	 */
	public MTrackingInfo getTrackingInfo() throws ActivityException {
		try {
			return dataEvent.getTrackingInfo();
		} catch (Exception ex) {
			throw new ActivityException(ex.getMessage());
		}
	}

	public AEDataEvent getDataEvent() {
		return this.dataEvent;
	}

	/**
	 * Replaces the default element that selectTopElement and postProcess fall back to.
	 */
	public void setTopElementforAERPCServerGroup(SmElement op) {
		this.topElement = op;
	}
}
