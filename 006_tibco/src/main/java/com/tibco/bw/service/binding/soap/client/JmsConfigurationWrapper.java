/*
 * Adapts a SOAP endpoint configuration, a WSDL port and one operation reference into the JMS
 * plugin's sender and receiver configuration views for a request-reply SOAP client. The
 * constructor resolves addresses once: for the outbound direction it picks the request
 * destination, and otherwise the reply destination. The message type comes from the operation.
 * Getters then return those resolved fields, pass timing and delivery settings through from the
 * endpoint configuration, or return fixed values such as no transactions, no selector and no
 * durable subscription.
 */
package com.tibco.bw.service.binding.soap.client;

import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.SenderConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.spin.config.address.JmsAddressType;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.wsdl.JmsBindingHelper;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;

public class JmsConfigurationWrapper implements SenderConfiguration, ReceiverConfiguration {

	/**
	 * Supplies the timeout, delivery mode, priority, time to live and connection reference. For
	 * the outbound direction it also supplies the queue flag and a destination override.
	 */
	protected SoapEndpointConfiguration config;

	protected WsPort port;
	protected WsOperationReference operationReference;

	protected boolean isQueue;
	protected String responseAddress;
	protected String targetAddress;
	/**
	 * The constructor replaces this default with the operation's effective message type.
	 */
	protected String messageType = "Bytes";
	protected String soapAction;

	/**
	 * direction is compared only with OUT, so any other value, including IN, takes the
	 * reply-address branch. Example: a port target address "A" with configured destination "B"
	 * gives targetAddress "B". With a null or empty configured destination it stays "A".
	 */
	public JmsConfigurationWrapper(SoapEndpointConfiguration config, WsPort port, WsOperationReference operationReference,
			int direction) {

		this.config = config;
		this.port = port;
		this.operationReference = operationReference;
		{
			JmsPortAddress jmsPortAddresses = JmsBindingHelper.getJmsAddressFor(port);
			messageType = JmsBindingHelper.getEffectiveMessageType(operationReference);

			if (direction == OUT) {
				isQueue = config.isJmsQueue();
				String destinationInConf = config.getJmsDestination();
				// set target address
				JmsAddressType targetAddressHolder = jmsPortAddresses.getTargetAddress();
				if (targetAddressHolder != null) {
					targetAddress = targetAddressHolder.getValue();
				}

				// A non-empty destination from the endpoint configuration takes precedence over
				// the port's target address.
				if (destinationInConf != null && !destinationInConf.equals("")) {
					targetAddress = destinationInConf;
				}
			} else {
				JmsAddressType responseAddressHolder = jmsPortAddresses.getResponseAddress();
				if (responseAddressHolder != null) {
					responseAddress = responseAddressHolder.getValue();
					// isQueue stays false when the port has no response address. Any destination
					// type other than exactly "queue" also yields false.
					isQueue = responseAddressHolder.getDestinationType().equals("queue") ? true : false;
				}
			}
		}

	}

	public int getTimeout() {
		return config.getTimeout();
	}

	public String getSoapAction() {
		return this.soapAction;
	}

	/**
	 * Direction values for the constructor; only OUT is tested there.
	 */
	public static final int OUT = 1;
	public static final int IN = 2;

	@Override
	public String getMessageType() {
		return messageType;
	}

	@Override
	public boolean isTransacted() {
		return false;
	}

	@Override
	public void tagQueue() {

	}

	@Override
	public int getAckMode() {
		// auto-acknowledge
		return 1;
	}

	@Override
	public boolean isQueue() {
		return isQueue;
	}

	@Override
	public String getConnectionReference() {
		return config.getJmsConnectionReference();
	}

	@Override
	public boolean isReplyActivity() {
		return false;
	}

	@Override
	public boolean isOverrideTx() {
		return false;
	}

	@Override
	public String getTypeHeader() {
		return null;
	}

	@Override
	public boolean isRequestReply() {
		return true;
	}

	/**
	 * Set only when built with direction OUT; otherwise it is null.
	 */
	@Override
	public String getDestination() {

		return targetAddress;
	}

	@Override
	public String getReplyToDestinationName() {

		return responseAddress;

	}

	@Override
	public int getDeliveryMode() {
		return config.getDeliveryMode();
	}

	@Override
	public int getPriority() {
		return config.getPriority();
	}

	@Override
	public long getTimeToLive() {
		return config.getTimeToLive();
	}

	@Override
	public boolean isOneWay() {
		int type = SoapBindingHelper.getOperationType(operationReference.getOperation());
		// 0 is the one-way operation type
		return (type == 0);
	}

	@Override
	public boolean isManualAck() {
		return false;
	}

	@Override
	public int getMaxSessions() {
		return 1;
	}

	@Override
	public int getNumSessionsToCreate() {
		return 2;
	}
	
	@Override
	public String getSelector() {
		return null;
	}

	/**
	 * The receiver listens on the reply address, the same value that getReplyToDestinationName
	 * returns.
	 */
	@Override
	public String getDestinationName() {
		return responseAddress;
	}

	@Override
	public boolean isDurable() {
		return false;
	}

	@Override
	public String getSubName() {
		return null;
	}

	@Override
	public boolean isNoLocal() {
		return false;
	}

	@Override
	public ConnectionConfiguration getConnectionConfiguration() throws JMSPluginException {
		return null;
	}

	@Override
	public XiNode getXATMConfiguration() {
		return null;
	}

	@Override
	public String getXATMReference() {
		return null;
	}

	@Override
	public boolean isXATMPreConfigured() {
		return false;
	}
	
	

}
