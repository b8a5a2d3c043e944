/*
 * JMS flavour of the port endpoint descriptor. The endpoint prefix is the transport
 * configuration's address, and the SOAP version comes from the inherited service configuration.
 * The transport identifier is the JMS binding namespace instead of the HTTP default.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.SoapJmsPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.TransportConf;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public class DefaultSoapJmsPortEndpointDesc
    extends DefaultPortEndpointDesc implements SoapJmsPortEndpointDesc, CommonConstants
{
    public DefaultSoapJmsPortEndpointDesc(SoapServiceConfig aConfig, TransportConf aConf)
    {
        super(aConfig, aConf);
    }


    public String getEndpointPrefix()
    {
    	return mTransportConf.getAddress();
    }

    public String getTransportIdentification()
    {
        return "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS";
    }

    public String getSoapVersion()
    {
        return mConfig.getSOAPVersion();
    }

}
