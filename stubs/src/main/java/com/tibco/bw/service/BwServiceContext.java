// Stand-in for the host engine's API: what the engine hands a service binding: the repository, the namespace providers and the tracer.
package com.tibco.bw.service;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public interface BwServiceContext extends ServiceContext {
    default RepoAgent getRepoAgent() {
        return null;
    }

    default SmNamespaceProvider getSmNamespaceProvider() {
        return null;
    }

    default WsNamespaceProvider getWsNamespaceProvider() {
        return null;
    }

    default NamespaceImporter getNamespaceImporter() {
        return null;
    }
}
