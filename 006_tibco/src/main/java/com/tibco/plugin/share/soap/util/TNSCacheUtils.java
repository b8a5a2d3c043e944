package com.tibco.plugin.share.soap.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.schema.SchemaRepoUtils;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.util.EmptyIterator;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceProviderLocationSifted;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TNSCacheUtils {
    
    /**
     * Retrieve a Wsdl based on the namespace. If the namespace is a no-target-namespace
     * namespace, resolves the location from the namespace
     * and returns the loaded wsdl
     * @param agent provides repository access
     * @param nsProv is the current namespace provider
     * @param nsUri is target namespace of Wsdl to be loaded
     * @return WsNamespace retrieved or null if requested wsdl cannot be found.
     */
    public static WsNamespace getNamespace (RepoAgent agent, 
            WsNamespaceProvider nsProv, String nsUri){

        WsNamespace namespace = nsProv.getNamespace(nsUri);

        if (namespace == null && SchemaRepoUtils.isNoTargetNamespaceNamespace(nsUri)) {
            String loc = SchemaRepoUtils.getLocationFromNoTargetNamespaceNamespace(nsUri);
            // The project-relative form has no leading slash, so one is removed before it is made
            // absolute.
            if(loc.startsWith("/")){
                loc = loc.substring(1);
            }
            loc = agent.getAbsoluteURIFromProjectRelativeURI(loc);
            
            // Requires the agent to be a RepoAgentImpl, or the cast throws ClassCastException.
            TnsDocument doc = ((RepoAgentImpl)agent).getTnsDocumentProvider().getDocument(loc);
            // Only a document whose single fragment is a WSDL namespace is returned; anything else
            // leaves null.
            if((doc != null) && (doc.getSingleFragment() instanceof WsNamespace)){
                namespace = (WsNamespace) doc.getSingleFragment();
            }
        }
        return namespace;
    }
    
    /**
     * Load the TnsDocument for a given location
     * @param agent provides repository context
     * @param loc is the location to load
     * @return the cached TnsDocument or null if location is unknown
     */
    public static TnsDocument getDocumentForLocation(RepoAgent agent, String loc ){
        // The result is discarded. It is called before the cache is read.
        agent.getWsNamespaceProvider();
        TnsDocumentProvider tnsProv = TNSCacheUtils.getTargetNamespaceCache(agent);
        TnsDocument doc = tnsProv.getDocument(loc);
        return doc; 
    }
    
    
    /**
     * Return the Target Namespace Cache
     * @param agent provides repository context
     * @return the required target namespace cache
     */
    public static TnsDocumentProvider getTargetNamespaceCache(RepoAgent agent){
        return ((RepoAgentImpl)agent).getTnsDocumentProvider();
    }
    
    public static Iterator getDocuments(RepoAgent agent, String nsUri, String endsWith){
        TnsDocumentProvider tnsCache = getTargetNamespaceCache(agent);
        ArrayList docs = new ArrayList();
        for(Iterator p = tnsCache.getLocations(); p.hasNext();) {
            String loc = (String) p.next();
            if(!loc.endsWith(endsWith))
                continue;
            TnsDocument doc = tnsCache.getDocument(loc);
            // Assumes every cached location matching the suffix has a document with a single
            // fragment; nsUri must not be null.
            if(nsUri.equals(doc.getSingleFragment().getNamespaceURI())) {
                docs.add(doc);
            }
        }
        return docs.iterator();
    }

    public static WsNamespaceProvider getScopedWsNamespaceProvider(RepoAgent agent, ImportRegistry ir, String path, String endsWith) {
        // The suffix is appended before the sieve is built, so path must be given without it.
        path = path + endsWith;
        String projectBase = agent.getVFileFactory().getRootDirectory().getFullURI();
        WsLocationSieveFromImportRegistry sieve = new WsLocationSieveFromImportRegistry(projectBase, path, ir);
        WsNamespaceProviderLocationSifted sifted = new WsNamespaceProviderLocationSifted(agent.getWsNamespaceProvider(), sieve);
        return sifted;
    }

    public static class InlineSmProvider implements SmNamespaceProvider {

        private Map importLocations;

        private RepoAgent repoAgent;

        public InlineSmProvider(RepoAgent repoAgent, Map importLocations) {
            this.importLocations = importLocations;
            this.repoAgent = repoAgent;
        }

        public SmNamespace getNamespace(String nsUri) {
            if (nsUri == null)
                return null;
            String loc = (String) importLocations.get(nsUri);
            if (loc != null) {
                if (loc.startsWith("bw://"))
                    loc = loc.substring(5);
                TnsDocument doc = TNSCacheUtils.getDocumentForLocation(
                        repoAgent, loc);
                if ((doc != null)
                        && (doc.getSingleFragment() instanceof SmNamespace)) {
                    return (SmNamespace) doc.getSingleFragment();
                }
            }
            // When the import map has no entry, or the entry does not resolve to a schema, the
            // agent's global provider is used.
            return repoAgent.getSmNamespaceProvider().getNamespace(nsUri);
        }

        public Iterator getNamespaces() {
            // Only lookup by URI is supported; enumeration is always empty.
            return EmptyIterator.EMPTY_ITERATOR;
        }
    }
}
