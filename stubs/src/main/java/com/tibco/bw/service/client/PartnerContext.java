// Stand-in for the host engine's API: what the engine hands a partner factory.
package com.tibco.bw.service.client;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public interface PartnerContext {
    SmNamespaceProvider getSmNamespaceProvider();

    WsNamespaceProvider getWsNamespaceProvider();

    RepoAgent getRepoAgent();
}
