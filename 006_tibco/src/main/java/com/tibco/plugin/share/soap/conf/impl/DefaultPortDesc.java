/*
 * Base for port descriptors; the port type name is read from the shared service configuration on
 * every call instead of being stored.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;

public abstract class DefaultPortDesc
    extends DefaultConfigDesc
{
    public DefaultPortDesc(SoapServiceConfig aConfig)
    {
        super(aConfig);
    }

    public ExpandedName getPortTypeName()
    {
        return getConfig().getPortTypeName();
    }
}
