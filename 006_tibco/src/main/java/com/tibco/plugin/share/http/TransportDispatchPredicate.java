package com.tibco.plugin.share.http;

import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * Used with TransportApplicationDemux - allows multiple TransportApplication's
 * to be registered per plugin.
 */
public interface TransportDispatchPredicate {
    /**
     * Returns true when the registered application should receive this context.
     */
    boolean canDispatch(TransportContext context);
}
