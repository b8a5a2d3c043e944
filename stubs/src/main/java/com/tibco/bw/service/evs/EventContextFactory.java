// Stand-in for the host engine's API: makes the engine event context of a message exchange that starts a job.
package com.tibco.bw.service.evs;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.pe.plugin.EventContext;

public interface EventContextFactory {
    EventContext createEventContext(ExchangeContext exchangeContext);

    EventContext createEventContext(Exception exception, ExchangeContext exchangeContext);
}
