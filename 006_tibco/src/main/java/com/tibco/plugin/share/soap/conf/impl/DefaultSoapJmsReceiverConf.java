/*
 * Adapts a SOAP common configuration to the JMS plugin's receiver interface for one message kind.
 * Queue choice and destination name are looked up for that kind, and the other receive settings
 * come straight from the config. Several values are fixed: no manual acknowledgement, no local
 * filtering, two sessions to create and no XA transaction manager. The connection configuration is
 * built lazily from the connection reference and the config's repository agent, then reused.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.impl.JMSConnectionConfigurationFactory;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.address.JmsAddressType;
import com.tibco.spin.utils.WsConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public class DefaultSoapJmsReceiverConf extends DefaultSoapJmsCommonConf
        implements ReceiverConfiguration, WsConstants
{

	protected ConnectionConfiguration mConnection;

    public DefaultSoapJmsReceiverConf(SoapCommonConfig aConfig, WsMessageKind aKind) {
        super(aConfig, aKind);
    }

    public String getMessageType()
    {
        return mConfig.getJmsMessageType();
    }

    public boolean isTransacted()
    {
        return mConfig.isJmsTransacted();
    }

    public int getAckMode()
    {
        return mConfig.getJmsAckMode();
    }

    public boolean isManualAck()
    {
        return false;
    }

    public int getMaxSessions()
    {
        return mConfig.getMaxSessions();
    }

    public int getNumSessionsToCreate()
    {
        return 2;
    }

    public boolean isQueue()
    {
        // The same config can answer differently for input and output kinds, so the kind given at
        // construction matters here and in getDestinationName.
        return mConfig.isJmsQueue(mMessageKind);
    }

    public String getSelector()
    {
        return mConfig.getJmsSelector();
    }

    public String getDestinationName()
    {
        JmsAddressType address = mConfig.getJmsDestination(mMessageKind);

        // A missing destination address gives null rather than an exception.
        return address != null ? address.getValue() : null;
    }

    public boolean isDurable()
    {
        return mConfig.isDurable(); // TODO: check if should return false for responses
    }

    public String getSubName()
    {
        return mConfig.getSubName();
    }

    public boolean isNoLocal()
    {
        return false; // TODO: check if should be a property on the config
    }

    public String getConnectionReference()
    {
    	// Only service configurations carry a connection name. For any other config the reference
    	// is null and is passed to the factory as such.
    	if (mConfig instanceof SoapServiceConfig) {
    		return ((SoapServiceConfig) mConfig).getConnectionName();
    	}
    	return null;

    }


    /* (non-Javadoc)
      * @see com.tibco.plugin.share.jms.ReceiverConfiguration#tagQueue()
      */

    public void tagQueue()
    {
    }

    public ConnectionConfiguration getConnectionConfiguration()
            throws JMSPluginException
    {

        // Created on the first call and cached, so later changes to the connection reference are
        // not picked up. If create throws, the field stays null and the next call tries again.
        if (mConnection == null) {
            mConnection = JMSConnectionConfigurationFactory.create(true, getConnectionReference(),
                    mConfig.getRepoAgent(), false);
        }
        return mConnection;
    }

    /* (non-Javadoc)
      * @see com.tibco.plugin.share.jms.ReceiverConfiguration#getXATMConfiguration()
      */

    public XiNode getXATMConfiguration()
    {
        return null;
    }

    /* (non-Javadoc)
      * @see com.tibco.plugin.share.jms.ReceiverConfiguration#getXATMReference()
      */

    public String getXATMReference()
    {
        return null;
    }

    /* (non-Javadoc)
      * @see com.tibco.plugin.share.jms.ReceiverConfiguration#isXATMPreConfigured()
      */

    public boolean isXATMPreConfigured()
    {
        return false;
    }
}
