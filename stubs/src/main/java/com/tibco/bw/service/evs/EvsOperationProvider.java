// Stand-in for the host engine's API: an operation implemented by an event source: each message starts a job with its event context.
package com.tibco.bw.service.evs;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.OperationProvider;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.datamodel.XiNode;

public class EvsOperationProvider implements OperationProvider {
    private final EventSourceContext context;
    private final EventContextFactory factory;
    private final EvsOperationImplConfig config;

    public EvsOperationProvider(EventSourceContext context, EventContextFactory factory, EvsOperationImplConfig config) {
        this.context = context;
        this.factory = factory;
        this.config = config;
    }

    public EvsOperationImplConfig getOperationImplConfig() {
        return config;
    }

    /** A transport that made the exchange's event context already (the SOAP soaplet) hands it on as it is. */
    public void onEvent(XiNode document, ExchangeContext exchangeContext) {
        context.newEvent(document, exchangeContext instanceof com.tibco.pe.plugin.EventContext ? exchangeContext
                : factory.createEventContext(exchangeContext));
    }
}
