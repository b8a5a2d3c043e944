/*
 * Exposes a SOAP port's JMS receiving settings as a JmsEndpointConfiguration. Destination,
 * acknowledge mode, sessions, message type and connection come from the description's transport
 * configuration cast to SoapJmsTransportConf. Durability and subscription name come from the
 * description cast to DefaultConfigDesc. Session count and manual acknowledgement are derived from
 * the acknowledge mode, while selector, transactions, no-local and XA settings are fixed off.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.jms.config.impl.DefaultJmsChannelType;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.SoapJmsTransportConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultConfigDesc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class DefaultJmsPortConfiguration4Soap extends BasePortConfiguration4Soap implements JmsEndpointConfiguration {

    public DefaultJmsPortConfiguration4Soap(ExpandedName name, RepoAgent repoAgent, PortEndpointDesc ptTransport, ChannelType type, ExpandedName ptName,
            SmNamespaceProvider smNsProvider, WsNamespaceProvider wsNsProvider) {
        super(name, repoAgent, ptTransport, type, ptName, smNsProvider, wsNsProvider);
    }
    
    /**
     * Uses a new DefaultJmsChannelType as the channel type instead of taking one from the caller.
     */
    public DefaultJmsPortConfiguration4Soap(ExpandedName name, RepoAgent repoAgent, PortEndpointDesc ptTransport, ExpandedName ptName,
            SmNamespaceProvider smNsProvider, WsNamespaceProvider wsNsProvider) {
        super(name, repoAgent, ptTransport, new DefaultJmsChannelType(), ptName, smNsProvider, wsNsProvider);
    }

    /**
     * Any destination type other than "Topic", ignoring case, counts as a queue. For example,
     * "topic" gives false, while "Queue" or "x" give true.
     */
    public boolean isQueue() {
        return !((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getDestinationType().equalsIgnoreCase("Topic");
    }

    /**
     * Requires ptTransport to be a DefaultConfigDesc, as getSubName does.
     */
    public boolean isDurable() {
        return ((DefaultConfigDesc) ptTransport).getConfig().isDurable();
    }

    public boolean isNoLocal() {
        return false;
    }

    public void tagQueue() {
    }

    /**
     * The connection configuration comes straight from the transport configuration, and
     * getConnectionReference returns its name.
     */
    public ConnectionConfiguration getConnectionConfiguration() throws JMSPluginException {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getJmsConnection();
    }

    public String getConnectionReference() {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getJmsConnectionName();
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

    public int getAckMode() {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getAcknowledgeMode();
    }

    public String getDestinationName() {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getDestinationName();
    }

    public String getSelector() {
        return null;
    }

    public String getSubName() {
        return ((DefaultConfigDesc) ptTransport).getConfig().getSubName();
    }

    public boolean isTransacted() {
        return false;
    }

    public boolean isManualAck() {
        // ack modes 2 and 4 are acknowledged manually
        return ((this.getAckMode() == 2) || (this.getAckMode() == 4));
    }

    public int getMaxSessions() {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getMaxSessions();
    }

    /**
     * Only the manual acknowledge modes 2 and 4 open several sessions, and only when the maximum
     * is positive; every other case opens one. Example: mode 2 with max 5 gives 5, mode 2 with max
     * 0 gives 1, and mode 1 with max 5 gives 1.
     */
    public int getNumSessionsToCreate() {
        int nSessions = 1;
        if ((this.getAckMode() == 2) || (this.getAckMode() == 4)) {
            int maxSessions = getMaxSessions();
            if (maxSessions > 0) {
                nSessions = maxSessions;
            }
        }
        return nSessions;
    }

    public String getMessageType() {
        return ((SoapJmsTransportConf) ptTransport.getTransportConfiguration()).getMessageType();
    }

}
