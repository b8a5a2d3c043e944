// Stand-in for the host engine's API: the event context of a job a service agent started: the exchange that carried the request.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.pe.plugin.EventContext;

public class BwAgentEventContextWrapper extends com.tibco.pe.plugin.AgentEventContext {
    private final ExchangeContext exchangeContext;

    public BwAgentEventContextWrapper(ExchangeContext exchangeContext) {
        this.exchangeContext = exchangeContext;
    }

    public ExchangeContext getExchangeContext() {
        return exchangeContext;
    }

    /** The exchange's output context document. */
    public com.tibco.xml.datamodel.XiNode getOutputContextDocument() {
        return exchangeContext.getOutputContextDocument();
    }
}
