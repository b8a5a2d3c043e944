/*
 * Holds the identity of one WSDL message, its kind (input, output or fault) and its qualified
 * name, next to the service configuration that the base class keeps. Both values are fixed at
 * construction and returned unchanged by the getters.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.plugin.share.soap.conf.MessageDesc;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public abstract class DefaultMessageDesc
    extends DefaultConfigDesc
    implements MessageDesc
{
    private ExpandedName messageName;
    private WsMessageKind messageKind;

    public DefaultMessageDesc(SoapServiceConfig aConfig, WsMessageKind aKind, ExpandedName aName)
    {
        super(aConfig);

        messageName = aName;
        messageKind = aKind;
    }

    public WsMessageKind getMessageKind()
    {
        return messageKind;
    }

    public ExpandedName getMessageName()
    {
        return messageName;
    }
}
