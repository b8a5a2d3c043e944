/*
 * Endpoint-side view of an operation that adds only the SOAP action, read from the service
 * configuration on each call rather than stored.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.OperationEndpointDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public class DefaultOperationEndpointDesc
    extends DefaultOperationDesc implements OperationEndpointDesc
{
    public DefaultOperationEndpointDesc(SoapServiceConfig aConfig)
    {
        super(aConfig);
    }

    public String getAction()
    {
        return getConfig().getSoapAction();
    }
}
