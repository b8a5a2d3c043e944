/*
 * Wraps a repo agent for the SOAP engine, giving it a resource resolver, namespace providers, the
 * virtual file factory and a refreshed shared class loader. WSDL and schema providers passed in
 * take precedence, and when they are null the getters return the wrapped agent's own providers.
 * Target-namespace lookups made directly on this object go straight to the wrapped agent.
 * getTargetNamespaceProvider instead returns a scoped provider built from this object and the two
 * given providers.
 */
package com.tibco.plugin.share.soap.spin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.spin.config.resolvers.IResourceResolver;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.utils.ScopedTargetNamespaceProvider;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class SpinRepoAgent implements IRepoAgent, TargetNamespaceProvider {

    private RepoAgent               repoAgent;
    private SpinResourceResolver    resourceResolver;
    private WsNamespaceProvider     wsNamespaceProvider;
    private SmNamespaceProvider     smNamespaceProvider;

    private ScopedTargetNamespaceProvider scopedNamespaceProvider;


    public SpinRepoAgent(RepoAgent repoAgent, WsNamespaceProvider wsNamespaceProvider, SmNamespaceProvider smNamespaceProvider, PrefixToNamespaceResolver namespaceMapResolver) {
        this.repoAgent = repoAgent;
        // The resolver is built without a file policy reader, so its getFilePolicyReader returns
        // null until setFilePolicyReader is called on it.
        this.resourceResolver = new SpinResourceResolver(repoAgent, namespaceMapResolver);
        this.wsNamespaceProvider = wsNamespaceProvider;
        this.smNamespaceProvider = smNamespaceProvider;

        // The scoped provider receives the fields exactly as passed in, possibly null. It does not
        // get the fallbacks chosen by the getters below.
        this.scopedNamespaceProvider = new ScopedTargetNamespaceProvider(this, wsNamespaceProvider, smNamespaceProvider);

    }

    public SmNamespaceProvider getSmNamespaceProvider() {
        // A null provider from the constructor falls back to the wrapped agent's provider on every
        // call.
        if (smNamespaceProvider == null) {
            return repoAgent.getSmNamespaceProvider();
        }
        return smNamespaceProvider;
    }

    @Override
    public TargetNamespaceProvider getTargetNamespaceProvider() {
          return scopedNamespaceProvider;
    }

    @Override
    public TargetNamespace getNamespace(String namespace, Class schemaModel){
        // This bypasses the scoped provider, so the WSDL and schema providers passed in play no
        // part here.
        return repoAgent.getTargetNamespaceProvider().getNamespace(namespace, schemaModel);
    }

    @Override
    public TnsDocumentProvider getTnsDocumentProvider() {
         // The cast requires the wrapped agent to be a RepoAgentImpl; any other RepoAgent throws
         // ClassCastException here.
         return ((RepoAgentImpl)repoAgent).getTnsDocumentProvider();
    }


    @Override
    public IResourceResolver getResourceResolver() {
        return resourceResolver;
    }

    @Override
    public WsNamespaceProvider getWsNamespaceProvider() {
        if (wsNamespaceProvider == null) {
            return repoAgent.getWsNamespaceProvider();
        }
        return wsNamespaceProvider;
    }
    public String getProjectDirectoryAbsoluteURI() {
        return repoAgent.getVFileFactory().getRootDirectory().getFullURI();
    }
    public VFileFactory getVFileFactory() {
        return repoAgent.getVFileFactory();
    }

    /**
     * Refreshes the shared class loader for the given deployment against the wrapped agent and
     * returns the loader that the static update call gives back.
     */
    public ClassLoader updateSharedClassLoader (String deploymentId) {
        SharedClassLoader loader = SharedClassLoader.getInstance();
        return SharedClassLoader.updateClassLoader(repoAgent, deploymentId);
    }

}
