/*
 * Reads a JMS receiver's settings from its configuration node once, during construction, and the
 * getters then return those fields unchanged. loadConfig depends on the node, the queue flag and
 * the repository agent being set first. The queue flag chooses between topic-only settings and
 * session counts, and the agent is used to look up the transaction manager. Failures while reading
 * session attributes or the transaction manager are added to configErrors instead of being thrown.
 * The message type, connection reference and XML-string flag are read afterwards in either case.
 */
package com.tibco.plugin.jms.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.TransactionGroup;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.jms.JMSConnectionConfigurationUtilities;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;

import javax.jms.Session;

/**
 * Holds the receiver configuration read from the activity configuration node.
 */

public class JMSReceiverConfiguration implements JMSDataConstants, ReceiverConfiguration {
	/**
	 * loadConfig always replaces this with the permitted-messages value, so "Simple" is never what
	 * getMessageType returns.
	 */
	protected String messageType = "Simple";
	protected ArrayList configErrors = new ArrayList();
	boolean transacted = false;
	int ackMode = Session.AUTO_ACKNOWLEDGE;
	boolean manualAck = false;
	int maxSessions = 0;
	/**
	 * Stays 1 unless a manual-ack mode is configured and maxSessions ends up positive.
	 */
	int numSessionsToCreate = 1;
	protected boolean queue;
	String selector = null;
	String destinationName = null;
	boolean durable = false;
	String subName;
	boolean noLocal = false;
	private boolean xatmPreConfigured = false;
	private String xatmReference = null;
	private XiNode xatmConfiguration = null;
	private boolean mapToXmlString = false;

	String connectionReference;
	XiNode configParms;

	RepoAgent repoAgent;

	/**
	 * Stays 0 unless a non-empty timeout string is configured.
	 */
	long receiverTimeout;

	@Override
	public String getMessageType() {
		return this.messageType;
	}

	public ArrayList getConfigErrors() {
		return this.configErrors;
	}

	public boolean isTransacted() {
		return transacted;
	}

	public int getAckMode() {
		return ackMode;
	}

	public boolean isManualAck() {
		return manualAck;
	}

	public int getMaxSessions() {
		return maxSessions;
	}

	public int getNumSessionsToCreate() {
		return numSessionsToCreate;
	}

	public boolean isQueue() {
		return this.queue;
	}

	public String getSelector() {
		return selector;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public boolean isDurable() {
		return durable;
	}

	public String getSubName() {
		return subName;
	}

	public boolean isNoLocal() {
		return noLocal;
	}

	public XiNode getConfigParms() {
		return configParms;
	}

	public String getConnectionReference() {
		return connectionReference;
	}

	public long getReceiverTimeout() {
		return receiverTimeout;
	}

	/**
	 * Appends a "queue" element holding isQueue().
	 * JMSBaseActivityConfiguration.setDefaultSessionAttributes reads this element and adds the
	 * durable and noLocal defaults only when its value is "false".
	 */
	public void tagQueue() {
		ExpandedName isQ = ExpandedName.makeName("queue");
		configParms.appendChild(XiFactoryFactory.newInstance().createElement(isQ));
		XiChild.setBoolean(configParms, isQ, this.isQueue());
	}

	public ConnectionConfiguration getConnectionConfiguration() throws JMSPluginException {
		return JMSConnectionConfigurationUtilities.create(configParms, repoAgent);
	}

	private void loadConfig() {
		try {
			XiNode session = XiChild.getChild(configParms, JMS_SESSION_ATTRIBUTES_EN);
			// Read before the session attributes, but cleared again further down if the ack mode
			// makes the session transacted.
			xatmPreConfigured = XiChild.getBoolean(configParms, JMS_EVENTSOURCE_PRECREATETRANS_EN, false);

			if (session != null) { // Get the acknowledge mode.
				// A positive topic ack-mode value takes precedence over the general ack-mode
				// attribute, which defaults to AUTO_ACKNOWLEDGE.
				int si_ackmode = XiChild.getInt(session, JMS_ATTRIBUTE_TOPIC_SI_ACKNOWLEDGE_MODE_EN, 0);
				if (si_ackmode > 0) {
					ackMode = si_ackmode;
				} else {
					ackMode = XiChild.getInt(session, JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN, Session.AUTO_ACKNOWLEDGE);
				}
				// These modes need explicit acknowledgement of received messages.
				if ((ackMode == 4) || (ackMode == Session.CLIENT_ACKNOWLEDGE) || (ackMode == 5)) {
					manualAck = true;
					maxSessions = XiChild.getInt(session, JMS_ATTRIBUTE_MAX_SESSIONS_EN, 0);
					if (!queue) {
						// A topic always gets exactly one session. A queue with CLIENT_ACKNOWLEDGE
						// and max sessions 3 gets 3 sessions, while a queue with max sessions 0
						// keeps numSessionsToCreate at 1.
						maxSessions = 1;
					}
					if (maxSessions > 0) {
						numSessionsToCreate = maxSessions;
					}
				}
				if (ackMode == 5) {
					// Mode 5 is also one of the manual-ack modes above, so it sets both manualAck
					// and transacted.
					transacted = true;
				}

				// Get destination and selector.
				destinationName = XiChild.getString(session, JMS_ATTRIBUTE_DESTINATION_EN);
				selector = XiChild.getString(session, JMS_ATTRIBUTE_SELECTOR_EN);

				String timeout = XiChild.getString(session, JMS_ATTRIBUTE_RECEIVER_TIMEOUT_EN);
				if (timeout != null && !"".equals(timeout)) {
					// A non-numeric value throws here, which sends control to the catch and skips
					// the topic fields below.
					receiverTimeout = Integer.parseInt(timeout);
				}
				if (!queue) { // for Topic.
					// Durable, subscription name and noLocal are read only for topics; for queues
					// they keep their defaults.
					durable = XiChild.getBoolean(session, JMS_ATTRIBUTE_DURABLE_EN, false);
					subName = XiChild.getString(session, JMS_ATTRIBUTE_SUB_NAME_EN);
					this.noLocal = XiChild.getBoolean(session, JMS_ATTRIBUTE_NO_LOCAL_EN, false);
				}
			}
			if (transacted == true) {
				// A transacted session and a preconfigured transaction manager exclude each other,
				// and transacted wins.
				xatmPreConfigured = false;
			}
			if (xatmPreConfigured) {
				//
				// Load up transaction manager configuration
				//
				xatmReference = TransactionGroup.deriveName(XiChild.getString(configParms, ExpandedName.makeName("transactionMgr")));
				if (xatmReference != null) {
					// Runs only when a name was derived. configErrors is passed in to collect
					// problems from the lookup.
					xatmConfiguration = TransactionGroup.deriveConfig(xatmReference, repoAgent, configErrors);
				}
			}
		} catch (Exception ex) {
			// Any exception becomes a single config error, and fields not yet assigned keep their
			// initial values.
			configErrors.add(ConfigErrorsHelperBW.createConfigError(2, TraceMessageBW.build("BW-JMS-100053", ex), null));
		}

		//
		// Load up message type for incoming messages.
		//
		messageType = XiChild.getString(configParms, JMS_PERMITTED_MESSAGES_EN);
		connectionReference = XiChild.getString(configParms, JMS_CONNECTION_REFERENCE);
		this.mapToXmlString = XiChild.getBoolean(configParms, MAPMESSAGE_TO_XMLSTRING_EN, false);
	}

	/**
	 * Create a new instance and fetch the main config parms we are going to
	 * access
	 *
	 * @param cp
	 *            the configuration
	 * @param queue
	 *            is this queue or topic.
	 * @param repoAgent
	 *            the agent
	 */
	public JMSReceiverConfiguration(XiNode cp, boolean queue, RepoAgent repoAgent) {
		this.configParms = cp;
		this.queue = queue;
		this.repoAgent = repoAgent;
		// Must come after the three assignments above, because loadConfig reads configParms, queue
		// and repoAgent.
		loadConfig();
	}

	/**
	 * Returns the configuration associated with the transaction manager
	 *
	 * @return the configuration
	 */
	public XiNode getXATMConfiguration() {
		return xatmConfiguration;
	}

	/**
	 * Returns the derived name of the transaction manager
	 *
	 * @return the transaction manager name
	 */
	public String getXATMReference() {
		return xatmReference;
	}

	public boolean isXATMPreConfigured() {
		return xatmPreConfigured;
	}

	public boolean isMapToXMLString() {
		return mapToXmlString;
	}

}
