/*
 * Shared base for SOAP-over-JMS configuration adapters, holding the common config and the message
 * kind that selects which destination settings apply. Request-reply is inferred purely from the
 * config's runtime type, so any SoapRequestConfig subclass also counts.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.xdata.SoapCommonConfig;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public abstract class DefaultSoapJmsCommonConf
{
    protected SoapCommonConfig mConfig;
    protected WsMessageKind mMessageKind;

    public DefaultSoapJmsCommonConf(SoapCommonConfig aConfig, WsMessageKind aKind)
    {
        mConfig = aConfig;
        mMessageKind = aKind;
    }

    public boolean isRequestReply()
    {
        return mConfig instanceof SoapRequestConfig;
    }
}
