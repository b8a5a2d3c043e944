/*
 * Routes target-namespace lookups by the data model asked for. Schema and WSDL namespace requests
 * are answered by the two providers given at construction, and every other model is passed to the
 * target-namespace provider of the repo agent. The three collaborators are set once by the
 * constructor and kept in protected fields.
 */
package com.tibco.plugin.share.soap.service.sys.wsdl;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

class ScopedTargetNamespaceProvider implements TargetNamespaceProvider {

    protected RepoAgent repoAgent;
    protected SmNamespaceProvider smNamespaceProvider;
    protected WsNamespaceProvider wsNamespaceProvider;

    public ScopedTargetNamespaceProvider(RepoAgent repoAgent, SmNamespaceProvider smNamespaceProvider, WsNamespaceProvider wsNamespaceProvider) {
        this.repoAgent = repoAgent;
        this.smNamespaceProvider = smNamespaceProvider;
        this.wsNamespaceProvider = wsNamespaceProvider;
    }


    /**
     * Schema and WSDL namespaces come from the scoped providers; any other model goes to the repo agent.
     */
    @Override
    public TargetNamespace getNamespace(String nsString, Class dataModel) {
        // Exact class equality is tested, not assignability, so a subclass of SmNamespace skips
        // this branch. A null dataModel matches neither check and goes to the repo agent.
        if (SmNamespace.class.equals(dataModel)) {
            return smNamespaceProvider.getNamespace(nsString);
        }
        if (WsNamespace.class.equals(dataModel)) {
            return wsNamespaceProvider.getNamespace(nsString);
        }
        // The repo agent's provider is fetched again on each call, not cached.
        return repoAgent.getTargetNamespaceProvider().getNamespace(nsString, dataModel);
    }

}
