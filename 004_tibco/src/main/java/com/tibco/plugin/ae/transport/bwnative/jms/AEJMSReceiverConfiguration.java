/*
 * Builds JMS receiver settings from a configuration node. The constructor stores its arguments and
 * then runs loadConfiguration, which works out queue or topic, the destination, the
 * acknowledgement mode, durability, transaction flags, transformation plugin loading and the XA
 * transaction manager configuration. An exception there is not thrown but added to configErrors,
 * and fields set before the failure keep their values. loadConfiguration always overwrites the
 * queue flag passed to the constructor, but replaces the passed subName only when the
 * configuration holds a non-empty one.
 */
package com.tibco.plugin.ae.transport.bwnative.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.TransactionGroup;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.ae.AEMessageKeys;
import com.tibco.plugin.ae.transport.TransformationPluginManager;
import com.tibco.plugin.ae.util.AEUtils;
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

public class AEJMSReceiverConfiguration implements JMSDataConstants,
		ReceiverConfiguration,AEMessageKeys {
	protected String messageType = "Text";
	
	protected ArrayList configErrors = new ArrayList();

	boolean transactionAck = false;
	/**
	 * Starts as AUTO_ACKNOWLEDGE; loadConfiguration replaces it with 23 whenever auto-confirm is
	 * not enabled.
	 */
	int ackMode = Session.AUTO_ACKNOWLEDGE;
	boolean manualAck = false;
	int maxSessions = 1;
	int numSessionsToCreate = 1;
	protected boolean queue;
	String selector = null;
	String destinationName = null;
	boolean durable = false;
	String subName;
	boolean noLocal = false;
	String connectionReference;

	boolean xatmPreConfigured = false;

	// Transactional support
	private String xatmReference = null;
	private XiNode xatmConfiguration = null;

	// Plug Configuration info
	XiNode configParms;

	RepoAgent repoAgent;

	// conn config
	ConnectionConfiguration connectionConfiguration;
	public String pluginClassName = null;
	public String pluginEndpointName = null;
	public boolean isTransformationPluginEnabled = false;
	public boolean isMultiSchema = false;
	
	public String getMessageType() {
		return messageType;
	}

	public ArrayList getConfigErrors() {
		return configErrors;
	}

	public boolean isTransactionAck() {
		return transactionAck;
	}
	
	private boolean transacted = false;

	public boolean isTransacted() {
		return transacted;
	}

	public int getAckMode() {
		// A transactional acknowledgement always reports 4, whatever ackMode holds.
		if (isTransactionAck())
			return 4;
		else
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
		return queue;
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

	public void tagQueue() {
		// Each call appends another "queue" element to configParms before setting the boolean.
		ExpandedName en = ExpandedName.makeName("queue");
		configParms.appendChild(XiFactoryFactory.newInstance().createElement(en));
		XiChild.setBoolean(configParms, en, isQueue());
	}

	public ConnectionConfiguration getConnectionConfiguration()
			throws JMSPluginException {
		return connectionConfiguration;
	}

	private static final ExpandedName durableFlagName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicIsDurableName");
	private static final ExpandedName autoConfirmName = ExpandedName.makeName("ae.aepalette.sharedProperties.isAutoConfirm");
	private static final ExpandedName transactionalName = ExpandedName.makeName("ae.aepalette.sharedProperties.isTransactional");
	public static final ExpandedName TransportType = ExpandedName.makeName("ae.aepalette.sharedProperties.transportType");
	private static final ExpandedName topicNameName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionTopic");
	private static final ExpandedName queueNameName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionQueue");
	private static final ExpandedName durableSubNameName = ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicDurableName");
	
	/**
	 * Loads the ConfigurationParms Details.
	 */
	private void loadConfiguration() {
		try {

			if ("jmsTopic".equals(XiChild.getString(configParms, TransportType)) )
			{
				queue = false;
			}
			else
			{
				queue = true;
			}
			
			if (queue == false)
			{
				destinationName = XiChild.getString(configParms, topicNameName);
			}
			else
			{
				destinationName = XiChild.getString(configParms, queueNameName);
			}
			// Auto-confirm defaults to false, so an unconfigured receiver gets ackMode 23 and
			// manualAck false.
			boolean autoConfirm = XiChild.getBoolean(configParms, autoConfirmName, false);
			if (!autoConfirm) {
				ackMode = 23;
				manualAck = false;
			}

			if (isQueue() == false) {
				// Durability applies only to topics and, like the later settings, is read from
				// AEUtils.getConfigNode(configParms) rather than from configParms directly.
				durable = 
					XiChild.getBoolean(AEUtils.getConfigNode(configParms),durableFlagName,false);
			}

			String subNameValue =
				XiChild.getString(AEUtils.getConfigNode(configParms), durableSubNameName);

			// A missing or empty configured name keeps the subName given to the constructor.
			if (subNameValue != null && !subNameValue.equals("")) {
				subName = subNameValue;
			}

			transactionAck = XiChild.getBoolean(AEUtils.getConfigNode(configParms), transactionalName, false);
			// Example: auto-confirm false and transactional true give ackMode 23 and manualAck
			// true, and getAckMode then returns 4.
			if (transactionAck && 
					(!autoConfirm) ) {
				manualAck = true;
			}
			
			// The plugin class and endpoint names are kept only when the plugin loaded without
			// error.
			isTransformationPluginEnabled = TransformationPluginManager.loadTransformationPlugin(configParms);
			if(isTransformationPluginEnabled)
			{
				this.pluginClassName = XiChild.getString(configParms, PluginClassName);
				this.pluginEndpointName = XiChild.getString(configParms, PluginEndpointName);
			}
			transacted = XiChild.getBoolean(configParms,
					JMS_EVENTSOURCE_TRANSACTED_EN, false);

			xatmPreConfigured = XiChild.getBoolean(configParms,
					JMS_EVENTSOURCE_PRECREATETRANS_EN, false);
			// A transacted event source turns off the pre-created transaction manager setting.
			if (transacted) {
				xatmPreConfigured = false;
			}
			if (xatmPreConfigured == true) {
				// Lookup transactionGroup
				xatmReference = TransactionGroup.deriveName(XiChild
						.getString(configParms, ExpandedName
								.makeName("transactionMgr")));

				// The XA configuration is looked up only when a name could be derived from the
				// transactionMgr child, and the lookup may add entries to configErrors.
				if (xatmReference != null) {
					xatmConfiguration = TransactionGroup.deriveConfig(
							xatmReference, repoAgent, configErrors);
				}

			}
		} catch (Exception e1) {
			// Any failure while loading is recorded as a configuration error with code
			// BW-JMS-100053 instead of being thrown.
			configErrors.add(ConfigErrorsHelperBW.createConfigError(
					2, TraceMessageBW.build(
							"BW-JMS-100053", e1),
					null));
		}

	}

	/**
	 * Creates a Receiver Configuration object from a configuration node.
	 * 
	 * @param configParms
	 *            the configuration node.
	 * @param isQueue
	 *            whether the destination is a queue.
	 * @param repoAgent
	 *            the repository agent.
	 * @param factoryConfig
	 *            the connection configuration.
	 * @param isMultiSchema
	 *            whether multiple schemas are used.
	 * @param subName
	 *            the durable subscription name.
	 */
	public AEJMSReceiverConfiguration(
			XiNode configParms, boolean isQueue, RepoAgent repoAgent, ConnectionConfiguration factoryConfig, boolean isMultiSchema,String subName) {
		this.configParms = configParms;
		this.queue = isQueue;
		// repoAgent must be assigned before loadConfiguration, because the transaction manager
		// lookup uses it.
		this.repoAgent = repoAgent;
		this.connectionConfiguration = factoryConfig;
		this.isMultiSchema = isMultiSchema;
		this.subName = subName;
		loadConfiguration();
	}

	public XiNode getXATMConfiguration() {
		return xatmConfiguration;
	}

	public String getXATMReference() {
		return xatmReference;
	}

	public boolean isXATMPreConfigured() {
		return xatmPreConfigured;
	}
}
