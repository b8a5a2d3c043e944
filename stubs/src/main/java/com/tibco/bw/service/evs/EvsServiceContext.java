// Stand-in for the host engine's API: the service context of a service that runs as an event source: its event source, how its messages become events, the providers of its operations.
package com.tibco.bw.service.evs;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.ErrorHandler;
import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class EvsServiceContext implements BwServiceContext {
    private final String serviceUri;
    private final EventSourceContext eventSourceContext;
    private final EventContextFactory eventContextFactory;
    private final OperationProviderFactory operationProviderFactory;
    private final RepoAgent repoAgent;
    private SmNamespaceProvider smNamespaceProvider;
    private WsNamespaceProvider wsNamespaceProvider;
    private NamespaceImporter namespaceImporter;

    public EvsServiceContext(String serviceUri, EventSourceContext eventSourceContext, EventContextFactory eventContextFactory,
            OperationProviderFactory operationProviderFactory, RepoAgent repoAgent) {
        this.serviceUri = serviceUri;
        this.eventSourceContext = eventSourceContext;
        this.eventContextFactory = eventContextFactory;
        this.operationProviderFactory = operationProviderFactory;
        this.repoAgent = repoAgent;
    }

    public String getServiceUri() {
        return serviceUri;
    }

    public EventSourceContext getEventSourceContext() {
        return eventSourceContext;
    }

    public EventContextFactory getEventContextFactory() {
        return eventContextFactory;
    }

    public OperationProviderFactory getOperationProviderFactory() {
        return operationProviderFactory;
    }

    /** Reports an error no reply can carry to the event source's trace. */
    public ErrorHandler getErrorHandlerProvider() {
        return new ErrorHandler() {
            public void onError(com.tibco.bw.service.ExchangeContext context, Exception error) {
                eventSourceContext.trace(String.valueOf(error));
            }
        };
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public SmNamespaceProvider getSmNamespaceProvider() {
        return smNamespaceProvider;
    }

    public void setSmNamespaceProvider(SmNamespaceProvider provider) {
        smNamespaceProvider = provider;
    }

    public WsNamespaceProvider getWsNamespaceProvider() {
        return wsNamespaceProvider;
    }

    public void setWsNamespaceProvider(WsNamespaceProvider provider) {
        wsNamespaceProvider = provider;
    }

    public NamespaceImporter getNamespaceImporter() {
        return namespaceImporter;
    }

    public void setNamespaceImporter(NamespaceImporter importer) {
        namespaceImporter = importer;
    }
}
