/*
 * Layers JMS settings on the address-only transport contract: the destination type and name,
 * message type, acknowledgement mode, connection name and session limit.
 */
package com.tibco.plugin.soap.conf;

import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;

public interface SoapJmsTransportConf  extends TransportConf {

	public String getDestinationType();
	public String getDestinationName();

	public String getMessageType();
	public int getAcknowledgeMode();
	public String getJmsConnectionName();
	public int getMaxSessions();
	
	/**
	 * Resolving the connection can fail, so callers must handle JMSPluginException.
	 */
	public ConnectionConfiguration getJmsConnection() throws JMSPluginException;
}
