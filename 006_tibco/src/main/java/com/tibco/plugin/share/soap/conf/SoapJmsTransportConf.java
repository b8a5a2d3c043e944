package com.tibco.plugin.share.soap.conf;

import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;

/**
 * JMS settings for a SOAP endpoint: destination, message type, acknowledgement and connection.
 */
public interface SoapJmsTransportConf extends TransportConf
{
    String getDestinationType();

    String getDestinationName();

    String getMessageType();

    int getAcknowledgeMode();

    String getJmsConnectionName();

    /**
     * This returns the maximum number of sessions to create from
     * this connection.
     *
     * @return int the maximum number of sessions
     */
    public int getMaxSessions();

    /**
     * Builds the connection settings and can fail with a plugin exception.
     */
    ConnectionConfiguration getJmsConnection() throws JMSPluginException;
}
