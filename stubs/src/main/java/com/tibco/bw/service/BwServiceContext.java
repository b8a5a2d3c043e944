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

    /** The engine the service runs in. */
    default com.tibco.pe.plugin.EngineContext getEngineContext() {
        return com.tibco.pe.core.Engine.getEngineContext();
    }

    /** Traces to the engine's log when the engine's debug trace is on. */
    default com.tibco.pe.plugin.Tracer getTracer() {
        return new com.tibco.pe.plugin.Tracer() {
            public boolean isTracing() {
                return com.tibco.pe.core.Engine.isDebugTracing();
            }

            public void trace(String message) {
                if (isTracing()) {
                    System.err.println(message);
                }
            }
        };
    }
}
