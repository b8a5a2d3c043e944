// Stand-in for the host engine's API: the event context of a job a service agent started: the exchange it carries.
package com.tibco.pe.plugin;

import com.tibco.bw.service.ExchangeContext;

public abstract class AgentEventContext extends EventContext {
    public abstract ExchangeContext getExchangeContext();
}
