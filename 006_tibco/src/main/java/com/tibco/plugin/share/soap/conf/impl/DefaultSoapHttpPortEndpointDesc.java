/*
 * HTTP flavour of the port endpoint descriptor. Its endpoint prefix is the address computed by the
 * transport configuration, and the SOAP version comes from the inherited service configuration
 * field.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.SoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.TransportConf;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public class DefaultSoapHttpPortEndpointDesc
    extends DefaultPortEndpointDesc implements SoapHttpPortEndpointDesc, CommonConstants
{
    public DefaultSoapHttpPortEndpointDesc(SoapServiceConfig aConfig, TransportConf aConf)
    {
        super(aConfig, aConf);
    }

    public String getEndpointPrefix()
    {
    	return mTransportConf.getAddress();
    }

    public boolean needBasicAuthentication()
    {
        // Boolean.valueOf yields true only for the text true in any letter case; a missing or null
        // parameter gives false.
        return Boolean.valueOf(getParam("useBasicAuthentication")).booleanValue();
    }

    public String getSoapVersion()
    {
        return mConfig.getSOAPVersion();
    }
}
