// Stand-in for the host engine's API: makes the operation providers of an event source's service.
package com.tibco.bw.service.evs;

import com.tibco.bw.service.OperationProvider;
import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.config.OperationImplConfig;
import com.tibco.pe.plugin.EventSourceContext;

public class EvsOperationProviderFactory implements OperationProviderFactory {
    private final EventSourceContext context;
    private final EventContextFactory factory;

    public EvsOperationProviderFactory(EventSourceContext context, EventContextFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public String getImplementationType() {
        return "BW-EvS";
    }

    public OperationProvider getOperationProvider(OperationImplConfig operationImpl) throws ServiceInitException {
        return new EvsOperationProvider(context, factory, (EvsOperationImplConfig) operationImpl);
    }
}
