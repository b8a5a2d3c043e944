package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.plugin.share.jms.ReplySenderConfiguration;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

/**
 * Reply-side sender settings: only the message type and event source name come from the service
 * config; the rest is inherited from the fixed queue-based sender defaults.
 */
public class SoapJmsReplyConfiguration extends SoapJmsSenderConfiguration implements ReplySenderConfiguration {

	private SoapServiceConfig serviceConfig;
	private String eventSourceName;

	/**
	 * Starts false and changes only through setIsRequestReply, which overrides the base class's
	 * constant false.
	 */
	private boolean requestReply = false; 

	public SoapJmsReplyConfiguration(String senderName, SoapServiceConfig soapConfig) {
		serviceConfig = soapConfig;
		eventSourceName = senderName;
	}


	/**
	 * Returns the MessageType of the request
	 */
	@Override
	public String getMessageType() {
		return serviceConfig.getJmsMessageType();
	}


	/**
	 * Returns the name of the event source for this sender
	 */
	public String getEventSourceName() {
		return eventSourceName;
	}
	
	public void setIsRequestReply(boolean requestReply) {
		this.requestReply = requestReply;		
	}
	
	public boolean isRequestReply() {
		return requestReply;
	}

	/**
	 * The delivery mode the reply goes with: the sender default until the reply activity sets the
	 * one its configuration or input names.
	 */
	private int deliveryMode = super.getDeliveryMode();

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	@Override
	public int getDeliveryMode() {
		return deliveryMode;
	}

}
