/*
 * Common endpoint descriptor for a port. The address comes from the service configuration, while
 * the transport configuration passed in is kept for subclasses, which build their endpoint prefix
 * from it. The transport identifier defaults to the SOAP-over-HTTP URI, and subclasses can
 * override it.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.TransportConf;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public abstract class DefaultPortEndpointDesc
    extends DefaultPortDesc implements PortEndpointDesc, CommonConstants
{
    protected TransportConf mTransportConf;

    public DefaultPortEndpointDesc(SoapServiceConfig aConfig, TransportConf aConf)
    {
        super(aConfig);

        mTransportConf = aConf;
    }

    public String getAddress()
    {
    	return getConfig().getPortAddress();
    }

     public abstract String getEndpointPrefix();

    public TransportConf getTransportConfiguration()
    {
        return mTransportConf;
    }

    public String getTransportIdentification()
    {
        return "http://schemas.xmlsoap.org/soap/http";
    }
}
