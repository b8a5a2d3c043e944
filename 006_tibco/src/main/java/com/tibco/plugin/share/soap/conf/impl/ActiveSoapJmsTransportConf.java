/*
 * Supplies JMS transport settings for a SOAP service. The message type, acknowledgement mode,
 * connection name and session limit come straight from the service configuration. The destination
 * type and the queue choice are both read for the input message kind. The JMS connection itself is
 * built from a shared resource that the constructor resolves from the "sharedChannel" parameter.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.BWResource;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.soap.conf.SoapJmsTransportConf;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public class ActiveSoapJmsTransportConf extends DefaultTransportConf implements SoapJmsTransportConf
{
    /**
     * Stays null when "sharedChannel" is unset; getJmsConnection dereferences it, so that
     * parameter must be set before calling it.
     */
    private BWResource bwResource;

    public ActiveSoapJmsTransportConf(SoapServiceConfig config, DesignerDocument doc) throws ObjectRepoException
    {
        super(config);

        String path = getParam("sharedChannel");

        if (path != null)
        {
            AEResource aeResource = AEResourceOperations.resolveResourceReferenceFor(path, doc, false);

            // The resolved resource must be a BWResource, or this cast throws ClassCastException.
            bwResource = (BWResource) aeResource;
        }
    }

    public String getAddress()
    {
        // Builds the address from the destination type and name via JmsURLUtils, and the name may
        // be null as getDestinationName shows.
        return JmsURLUtils.createURLAsString(getDestinationType(), getDestinationName());
    }

    public String getDestinationType()
    {
        return mConfig.getJmsDestinationType(WsMessageKind.INPUT);
    }

    private boolean isQueue()
    {
        return mConfig.isJmsQueue(WsMessageKind.INPUT);
    }

    public String getDestinationName()
    {
        // Returns null when the service has no JMS address or that address has no target.
        if ((mConfig.getJmsAddress() == null) || (mConfig.getJmsAddress().getTargetAddress() == null))
        {
            return null;
        }

        return mConfig.getJmsAddress().getTargetAddress().getValue();
    }

    public String getMessageType()
    {
        return mConfig.getJmsMessageType();
    }

    public int getAcknowledgeMode()
    {
        return mConfig.getJmsAckMode();
    }

    public String getJmsConnectionName()
    {
        return mConfig.getConnectionName();
    }

    /**
     * This returns the maximum number of sessions to create from
     * this connection.
     *
     * @return int the maximum number of sessions
     */
    public int getMaxSessions()
    {
        return mConfig.getMaxSessions();
    }

    public ConnectionConfiguration getJmsConnection() throws JMSPluginException
    {
        XiNode node = bwResource.getConfiguration();

        if (node != null)
        {
            // Variable substitution runs only on a present configuration node, and a null node is
            // passed on unchanged.
            node = NameUtils.substituteGVars(mConfig.getRepoAgent(), node);
        }

        // The queue flag comes from the input message kind, matching getDestinationType.
        return new JMSConnectionConfiguration(isQueue(), node, mConfig.getRepoAgent(), false);
    }
}
