/*
 * Reply-sending variant of the SOAP JMS sender configuration that adds an event source name. The
 * name is fixed at construction and returned unchanged by getEventSourceName.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.jms.ReplySenderConfiguration;
import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public class DefaultSoapJmsReplySenderConf
    extends DefaultSoapJmsSenderConf implements ReplySenderConfiguration
{
    protected String mEventSourceName;

    public DefaultSoapJmsReplySenderConf(SoapCommonConfig aConfig, WsMessageKind aKind, String aName)
    {
        super(aConfig, aKind);
        mEventSourceName = aName;
    }

    public String getEventSourceName()
    {
        return mEventSourceName;
    }
}
