/*
 * Base for operation descriptors that read the operation name and port type name straight from the
 * shared service configuration on each call, keeping no copy of either.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;

public abstract class DefaultOperationDesc
    extends DefaultConfigDesc
{
    public DefaultOperationDesc(SoapServiceConfig aConfig)
    {
        super(aConfig);
    }

    public String getOperationName()
    {
        return getConfig().getWsOperationName();
    }

    public ExpandedName getPortTypeName()
    {
        return getConfig().getPortTypeName();
    }
}
