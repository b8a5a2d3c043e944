/*
 * Adapts a JMS endpoint configuration to the receiver and message configuration interfaces. Most
 * getters read through to the wrapped endpoint on each call, so changes made there show up here.
 * Selector, durable flag and subscription name are kept in this object's own fields and start
 * unset. The XATM methods return fixed null or false values.
 */
package com.tibco.bw.service.binding.jms.config.impl;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultMessageConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.datamodel.XiNode;

public class DefaultJmsReceiverConfiguration extends DefaultMessageConfiguration
		implements ReceiverConfiguration, MessageConfiguration {

	/**
	 * Set once by the constructor; the read-through getters need it non-null, since a null would
	 * make them throw NullPointerException.
	 */
	JmsEndpointConfiguration endpointConfiguration;

	public String getMessageType() {
		return endpointConfiguration.getMessageType();
	}

	public boolean isTransacted() {
		return endpointConfiguration.isTransacted();
	}

	public int getAckMode() {
		return endpointConfiguration.getAckMode();
	}

	public boolean isManualAck() {
		return endpointConfiguration.isManualAck();
	}

	public int getMaxSessions() {
		return endpointConfiguration.getMaxSessions();
	}

	public int getNumSessionsToCreate() {
		return endpointConfiguration.getNumSessionsToCreate();
	}

	public boolean isQueue() {
		return endpointConfiguration.isQueue();
	}

	/**
	 * Not taken from the endpoint, so the endpoint's own selector setting does not reach this
	 * object unless setSelector is called.
	 */
	String selector;

	public String getSelector() {
		return selector;
	}

	public void setSelector(String s) {
		selector = s;

	}

	public String getDestinationName() {
		return endpointConfiguration.getDestinationName();
	}

	boolean durable;

	public boolean isDurable() {
		return durable;
	}

	public void setDurable(boolean d) {
		durable = d;
	}

	String subName;

	public String getSubName() {
		return subName;
	}

	public void setSubName(String n) {
		subName = n;
	}

	public boolean isNoLocal() {
		return endpointConfiguration.isNoLocal();
	}

	public String getConnectionReference() {
		return endpointConfiguration.getConnectionReference();
	}

	public void tagQueue() {
	}

	public ConnectionConfiguration getConnectionConfiguration()
			throws JMSPluginException {
		return endpointConfiguration.getConnectionConfiguration();
	}

	public DefaultJmsReceiverConfiguration(
			JmsEndpointConfiguration endpointConfiguration) {

		// The superclass receives 0 as its constructor argument.
		super(0);

		this.endpointConfiguration = endpointConfiguration;
	}

	public XiNode getXATMConfiguration() {
		return null;
	}

	public String getXATMReference() {
		return null;
	}

	public boolean isXATMPreConfigured() {
		return false;
	}
}
