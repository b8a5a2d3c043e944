/*
 * Holds JMS send settings read once from an XML config node. The constructor stores its arguments
 * and calls readConfig. readConfig picks queue or topic key names and reads header defaults,
 * session attributes, the connection reference, the message type and the transaction override.
 * Getters return those values afterwards; tagQueue and setLocalTransacted are the only methods
 * that change state later.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;

public class JMSSenderConfiguration implements JMSDataConstants,
		SenderConfiguration {

	protected XiNode configParms;

	public XiNode getConfigParms() {
		return this.configParms;
	}

	/**
	 * Error list shared with subclasses and callers, which append config problems to it.
	 */
	protected ArrayList configErrors = new ArrayList();

	public ArrayList getConfigErrors() {
		return this.configErrors;
	}

	protected boolean queue;
	protected RepoAgent repoAgent;

	public boolean isQueue() {
		return this.queue;
	}

	/**
	 * readConfig assigns this unconditionally, so after construction it holds whatever the config
	 * node gives for permitted messages.
	 */
	protected String messageType = "Simple";

	public String getMessageType() {
		return this.messageType;
	}

	/**
	 * Set by readConfig to the queue or topic element name; request messages use it to look up the
	 * reply-to destination in their input.
	 */
	ExpandedName replyToKeyEN;

	public ExpandedName getReplyToKeyEN() {
		return this.replyToKeyEN;
	}

	ExpandedName destinationKeyEN;

	public ExpandedName getDestinationKeyEN() {
		return this.destinationKeyEN;
	}


	String replyToDestinationName = null;

	/**
	 * These starting values are passed to JMSHeaders as fallbacks, used when the headers node
	 * lacks the setting.
	 */
	int deliveryMode = 2;

	int priority = 4;

	long timeToLive = 0;

	String typeHeader = null;

	private boolean transacted = false;

	public boolean isTransacted() {
		return this.transacted;
	}

	boolean overrideTx = false;

	public boolean isOverrideTx() {
		return this.overrideTx;
	}

	int ackMode = 1;

	public int getAckMode() {
		return this.ackMode;
	}

	boolean replyActivity;
	String connectionReference;

	public String getDestination() {
		return this.destination;
	}

	String destination;

	/**
	 * Each call appends another unqualified "queue" element to the config node and then writes the
	 * queue flag under that name.
	 */
	public void tagQueue() {
		ExpandedName qname = ExpandedName.makeName("queue");
		this.configParms.appendChild(XiFactoryFactory.newInstance()
				.createElement(qname));
		XiChild.setBoolean(this.configParms, qname, this.queue);
	}

	public boolean isReplyActivity() {
		return this.replyActivity;
	}

	public String getConnectionReference() {
		return this.connectionReference;
	}

	public String getReplyToDestinationName() {
		return this.replyToDestinationName;
	}

	public int getDeliveryMode() {
		return this.deliveryMode;
	}

	public int getPriority() {
		return this.priority;
	}

	public long getTimeToLive() {
		return this.timeToLive;
	}

	public String getTypeHeader() {
		return this.typeHeader;
	}

	public boolean isOneWay() {
		return false;
	}

	private void readConfig() {
		// The queue flag decides which pair of element names later lookups use for the destination
		// and reply-to.
		if (this.queue) {
			this.replyToKeyEN = JMSDataConstants.JMS_REPLY_TO_QUEUE_EN;
			this.destinationKeyEN = JMSDataConstants.JMS_DEST_QUEUE_EN;
		} else {
			this.replyToKeyEN = JMSDataConstants.JMS_REPLY_TO_TOPIC_EN;
			this.destinationKeyEN = JMSDataConstants.JMS_DEST_TOPIC_EN;
		}

		XiNode headers = XiChild.getChild(this.configParms,
				JMSDataConstants.JMS_CONFIG_HEADERS);
		this.replyToDestinationName = JMSHeaders.getReplyTo(headers);
		this.deliveryMode = JMSHeaders.getDeliveryMode(headers,
				this.deliveryMode);
		this.priority = JMSHeaders.getPriority(headers, this.priority);
		this.timeToLive = JMSHeaders.getTimeToLive(headers, this.timeToLive);
		this.typeHeader = JMSHeaders.getType(headers, null);

		// Transacted defaults to false and the acknowledge mode to 1 when the session attributes
		// omit them.
		XiNode sessionAtts = XiChild.getChild(this.configParms,
				JMSDataConstants.JMS_SESSION_ATTRIBUTES_EN);

		this.transacted = XiChild.getBoolean(sessionAtts,
				JMSDataConstants.JMS_ATTRIBUTE_TRANSACTED_EN, false);

		this.ackMode = XiChild.getInt(sessionAtts,
				JMSDataConstants.JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN, 1);

		this.destination = XiChild.getString(sessionAtts,
				JMSDataConstants.JMS_ATTRIBUTE_DESTINATION_EN);

		this.connectionReference = XiChild.getString(this.configParms,
				JMSDataConstants.JMS_CONNECTION_REFERENCE);

		this.messageType = XiChild.getString(this.configParms,
				JMSDataConstants.JMS_PERMITTED_MESSAGES_EN);

		this.overrideTx = XiChild.getBoolean(this.configParms,
				JMSDataConstants.JMS_OVERRIDE_TX_EN, false);

	}

	private boolean requestReply = false;

	public boolean isRequestReply() {
		return this.requestReply;
	}

	public JMSSenderConfiguration(XiNode configParms, boolean queue,
			RepoAgent repoAgent, boolean replyActivity, boolean requestReply) {
		this.configParms = configParms;
		this.queue = queue;
		this.repoAgent = repoAgent;
		this.replyActivity = replyActivity;
		this.requestReply = requestReply;
		// readConfig runs last because it depends on queue having been set.
		readConfig();
	}

	/**
	 * Overrides the transacted value read from the session attributes.
	 */
	public void setLocalTransacted(boolean flag) {
		this.transacted = flag;
	}
}
