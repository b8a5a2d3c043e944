/*
 * Specialises the JMS wrapper for receiving notifications. It listens on the outbound target
 * address rather than the reply address, and it returns a connection configuration that is set
 * after construction.
 */
package com.tibco.bw.service.binding.soap.client;

import com.tibco.bw.soap.share.reqrep.SoapEndpointConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;

public class ReceiveNotificationJmsConfigurationWrapper extends JmsConfigurationWrapper {

	ConnectionConfiguration connectionConfiguration;

	public ReceiveNotificationJmsConfigurationWrapper(SoapEndpointConfiguration config, WsPort port,
			WsOperationReference operationReference, int direction) {

		super(config, port, operationReference, direction);
	}

	@Override
	public ConnectionConfiguration getConnectionConfiguration() throws JMSPluginException {
		return connectionConfiguration;
	}

	/**
	 * Until this is called, getConnectionConfiguration returns null.
	 */
	public void setConnectionConfiguration(ConnectionConfiguration connectionConfiguration) throws JMSPluginException {
		this.connectionConfiguration = connectionConfiguration;
	}

	@Override
	public String getDestinationName() {
		return targetAddress;
	}

}
