package com.tibco.plugin.share.jms.impl;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.jms.JMSMessageProcessor;

/**
 * JMS message processor that hands received messages to an event source context.
 */

public class Processor4EventSourceContext
        implements JMSMessageProcessor {
    /**
     * Every method delegates to this context, so it must not be null; neither constructor checks
     * it.
     */
    protected EventSourceContext evsContext;

    /**
     * Passes the received message to the event source as a new event.
     *
     */

    @Override
    public void processMessage(JMSEventContext jmsCtx) {
        // The first argument is always null; the JMS event context itself is passed as the event
        // data.
        evsContext.newEvent(null, jmsCtx);
    }

    public Processor4EventSourceContext(EventSourceContext evsContext) {
        this.evsContext = evsContext;
    }

    public Processor4EventSourceContext(BwServiceContext serviceCtx) {
        // The cast throws ClassCastException unless the service context is an EvsServiceContext.
        this.evsContext = ((EvsServiceContext) serviceCtx).getEventSourceContext();
    }


    @Override
    public boolean isTracing() {
        // Tracing state and output come entirely from the event source context.
        return evsContext.isTracing();
    }

    @Override
    public void trace(String msg) {
        evsContext.trace(msg);
    }

    @Override
    public void trace(TraceMessageBW message) {
        evsContext.trace(message);
    }

}
