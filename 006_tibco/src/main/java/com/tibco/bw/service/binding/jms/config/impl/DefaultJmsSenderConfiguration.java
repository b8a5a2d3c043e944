/*
 * Adapts a JMS endpoint configuration to the sender and message configuration interfaces. Queue
 * flag, message type, transaction flag, ack mode, destination and connection reference are read
 * from the wrapped endpoint on each call. Reply, delivery and header settings live in this
 * object's fields and are set by the caller after construction.
 */
package com.tibco.bw.service.binding.jms.config.impl;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultMessageConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;

public class DefaultJmsSenderConfiguration extends DefaultMessageConfiguration
		implements SenderConfiguration, MessageConfiguration {
	
	JmsEndpointConfiguration endpointConfiguration;
	
	public boolean isQueue() {
		return endpointConfiguration.isQueue();
	}
	
	public String getMessageType() {
		return endpointConfiguration.getMessageType();
	}
	
	public boolean isTransacted() {
		return endpointConfiguration.isTransacted();
	}
	
	public int getAckMode() {
		return endpointConfiguration.getAckMode();
	}
	
	public String getDestination() {
		return endpointConfiguration.getDestinationName();
	}
	
	public void tagQueue() {
	}
	
	public String getConnectionReference() {
		return endpointConfiguration.getConnectionReference();
	}
	
	boolean replyActivity;
	
	public boolean isReplyActivity() {
		return replyActivity;
	}
	
	public void setReplyActivity(boolean ra) {
		replyActivity = ra;
	}
	
	boolean overrideTx;
	
	public boolean isOverrideTx() {
		return overrideTx;
	}
	
	public void setOverrideTx(boolean ot) {
		overrideTx = ot;
	}
	
	/**
	 * Kept here rather than read from the endpoint, and null until set.
	 */
	String replyToDestinationName;
	
	public String getReplyToDestinationName() {
		return replyToDestinationName;
	}
	
	public void setReplyToDestinationName(String n) {
		replyToDestinationName = n;
	}
	
	int deliveryMode; // 1 or 2
	
	public int getDeliveryMode() {
		return deliveryMode;
	}
	
	public void setDeliveryMode(int dm) {
		deliveryMode = dm;
	}
	
	int priority; // 0-9
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int p) {
		priority = p;
	}
	
	long timeToLive;
	
	public long getTimeToLive() {
		return timeToLive;
	}
	
	public void setTimeToLive(long ttl) {
		timeToLive = ttl;
	}
	
	String typeHeader;
	
	public String getTypeHeader() {
		return typeHeader;
	}
	
	public void setTypeHeader(String th) {
		typeHeader = th;
	}
	
	boolean requestReply;
	
	public boolean isRequestReply() {
		return requestReply;
	}
	
	public void setRequestReply(boolean rr) {
		requestReply = rr;
	}
	
	boolean oneWay;
	
	public boolean isOneWay() {
		return oneWay;
	}
	
	public void setOneWay(boolean ow) {
		oneWay = ow;
	}

	/**
	 * Uses the JMS standard values: delivery mode 2 is persistent, priority 4 is the default
	 * priority, and a time to live of 0 means messages do not expire.
	 */
	private void initDefaults() {
		deliveryMode = 2;
		priority = 4;
		timeToLive = 0;
	}
	
	/**
	 * The provider value goes to the superclass. Defaults are applied after the endpoint is
	 * stored, so any setter called later overrides them.
	 */
	public DefaultJmsSenderConfiguration(JmsEndpointConfiguration endpointConfiguration, int provider) {
		super(provider);
		
		this.endpointConfiguration = endpointConfiguration;
		
		initDefaults();
	}
	
}
