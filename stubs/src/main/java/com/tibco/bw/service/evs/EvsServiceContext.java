// Stand-in for the host engine's API: the service context of a service that runs as an event source.
package com.tibco.bw.service.evs;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.pe.plugin.EventSourceContext;

public interface EvsServiceContext extends BwServiceContext {
    EventSourceContext getEventSourceContext();
}
