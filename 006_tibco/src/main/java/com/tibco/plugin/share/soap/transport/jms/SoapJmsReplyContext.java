/*
 * Reply transport context built with the given driver and the original context's transport URI; it
 * keeps that original context and returns it from getOriginalContext.
 */
package com.tibco.plugin.share.soap.transport.jms;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.impl.transport.DefaultTransportContext;

public class SoapJmsReplyContext extends DefaultTransportContext
{
    private TransportContext originalContext;

    public SoapJmsReplyContext(TransportDriver driver, TransportContext originalContext)
    {
        super(driver, originalContext.getTransportUri());
        this.originalContext = originalContext;
    }

    public TransportContext getOriginalContext()
    {
        return originalContext;
    }

}
