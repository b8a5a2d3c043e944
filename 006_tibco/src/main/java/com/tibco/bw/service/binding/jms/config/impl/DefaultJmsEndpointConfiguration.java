/*
 * Holds a JMS endpoint's settings in plain fields and serves them both as endpoint configuration
 * and as JMS receiver configuration. getEndpointAddress and getChannelAddress derive a display
 * address from the queue flag and destination name. reportErrors checks the connection settings
 * and adds ServiceConfigException entries to the caller's list. The XATM methods return fixed null
 * or false values.
 */
package com.tibco.bw.service.binding.jms.config.impl;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultEndpointConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.pe.core.Engine;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.List;

public class DefaultJmsEndpointConfiguration extends
		DefaultEndpointConfiguration implements JmsEndpointConfiguration {

	protected String applicationPropertiesReference;
	protected SmElement transportSchema;

	protected String applicationPropertiesReferenceForResponse;

	public String getApplicationPropertiesReferenceForResponse() {
		return applicationPropertiesReferenceForResponse;
	}

	public void setApplicationPropertiesReferenceForResponse(
			String applicationPropertiesReferenceForResponse) {
		this.applicationPropertiesReferenceForResponse = applicationPropertiesReferenceForResponse;
	}

	public void setApplicationPropertiesReference(
			String applicationPropertiesReference) {
		this.applicationPropertiesReference = applicationPropertiesReference;
	}

	public String getApplicationPropertiesReference() {
		return applicationPropertiesReference;
	}

	public SmElement getTransportSchema() {
		return transportSchema;
	}

	public void setTransportSchema(SmElement transportSchema) {
		this.transportSchema = transportSchema;
	}

	/**
	 * Same value as getChannelAddress, while getAddressInChannel is always empty.
	 */
	public String getEndpointAddress() {
		return getChannelAddress();
	}

	public String getAddressInChannel() {
		return "";
	}

	/**
	 * The prefix comes from the queue flag at call time. With queue true and destination "orders"
	 * the result is "Queue: orders"; with queue false it is "Topic: orders", and a null
	 * destination is appended as the text null.
	 */
	public String getChannelAddress() {
		StringBuffer address = new StringBuffer();
		if (queue) {
			address.append("Queue: ");
		} else {
			address.append("Topic: ");
		}
		address.append(destinationName);
		return address.toString();
	}

	/**
	 * Defaults to "Bytes" until setMessageType is called.
	 */
	String messageType = "Bytes";

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	boolean transacted;

	public boolean isTransacted() {
		return transacted;
	}

	public void setTransacted(boolean t) {
		transacted = t;
	}

	int ackMode;

	public int getAckMode() {
		return ackMode;
	}

	public void setAckMode(int am) {
		ackMode = am;
	}

	boolean manualAck;

	public boolean isManualAck() {
		if (ackMode == 2) { // client acknowledge implies manual acknowledgement
			manualAck = true;
		}

		// The assignment stays in the field, so once an ack mode of 2 has been seen, this returns
		// true even after setManualAck(false) or a later change of ack mode.
		return manualAck;
	}

	public void setManualAck(boolean ma) {
		manualAck = ma;
	}

	int maxSessions;

	public int getMaxSessions() {
		return maxSessions;
	}

	public void setMaxSessions(int ms) {
		maxSessions = ms;
	}

	int numSessionsToCreate;

	public int getNumSessionsToCreate() {
		return numSessionsToCreate;
	}

	public void setNumSessionsToCreate(int nc) {
		numSessionsToCreate = nc;
	}

	boolean queue;

	public boolean isQueue() {
		return queue;
	}

	public void setQueue(boolean q) {
		queue = q;
	}


	String selector;

	public String getSelector() {
		return selector;
	}

	public void setSelector(String s) {
		selector = s;
	}

	String destinationName;

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String dest) {
		destinationName = dest;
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

	public void setSubName(String subName) {
		this.subName = subName;
	}

	boolean noLocal;

	public boolean isNoLocal() {
		return noLocal;
	}

	public void setNoLocal(boolean nl) {
		noLocal = nl;
	}

	String connectionReference;

	public String getConnectionReference() {
		return connectionReference;
	}

	public void tagQueue() {
	}

	public void setConnectionReference(String cr) {
		connectionReference = cr;
	}

	ConnectionConfiguration connectionConfiguration;

	public ConnectionConfiguration getConnectionConfiguration() {
		return connectionConfiguration;
	}

	public void setConnectionConfiguration(ConnectionConfiguration cc) {
		connectionConfiguration = cc;
	}

	public DefaultJmsEndpointConfiguration() {
		this(null);
	}

	/**
	 * Every instance gets a fresh DefaultJmsChannelType as its channel type.
	 */
	public DefaultJmsEndpointConfiguration(ExpandedName name) {
		super(name, new DefaultJmsChannelType());
	}

	/**
	 * Adds at most one error. With no connection configuration, it reports either a missing
	 * reference (null or blank) or a set reference, which is then included in the message
	 * arguments. With a configuration, it reports only when JNDI is off and the engine is not at
	 * runtime.
	 */
	public void reportErrors(int severity, List errors,
			ErrorReporterContext context) {

		if (connectionConfiguration == null) {
			if (connectionReference == null
					|| connectionReference.trim().equals("")) {
				errors.add(createError(20, "SC-SOAP-100006",
						new Object[] { context.getCurrentServiceName(),
								context.getCurrentEndpointName() }));

			} else {
				errors.add(createError(20, "SC-SOAP-100007",
						new Object[] { context.getCurrentServiceName(),
								context.getCurrentEndpointName(),
								connectionReference }));
			}
		} else {
			
			
			// If the repository agent lookup throws, the exception is ignored and the check
			// proceeds as not at runtime, so the JNDI error is still added when JNDI is off.
			boolean isEngineRuntime = false;
			try {
				isEngineRuntime = Engine.getRepoAgent().isRuntime();
			} catch (Exception e) {
			}
			
			if (!connectionConfiguration.isUseJNDI() && !isEngineRuntime) {
				errors.add(createError(20, "SC-SOAP-100009",
						new Object[] { context.getCurrentServiceName(),
								context.getCurrentEndpointName() }));

			}
		}
	}

	/**
	 * Every error from this class uses the same error class name string and carries the given
	 * severity; the callers above pass 20.
	 */
	protected ServiceConfigException createError(int severity, String eID,
			Object[] args) {
		return new ServiceConfigException(severity,
				"com.tibco.bw.service.binding.soap.config.errors.SoapConfigErrors",
				eID, args);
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
