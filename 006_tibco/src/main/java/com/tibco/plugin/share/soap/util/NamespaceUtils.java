package com.tibco.plugin.share.soap.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.LocationSieveFromImportRegistry;
import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.helpers.SmNamespaceProviderLocationSifted;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceProviderLocationSifted;
import com.tibco.xml.xdata.DefaultImportRegistry;

import java.util.Set;

public class NamespaceUtils extends com.tibco.spin.utils.NamespaceUtils 
implements CommonConstants
{
    public static SmNamespaceProvider 
    getProcessScopeSmNsProvider(String procPath, RepoAgent agent, ImportRegistry ir) {
        // Scoping uses the raw root URI, unlike LocationUtils, which normalizes it first.
        String projectBase = agent.getVFileFactory()
            .getRootDirectory().getFullURI();

        LocationSieveFromImportRegistry sieve = 
            new LocationSieveFromImportRegistry(projectBase, procPath, ir);

        // The returned provider wraps the agent's provider and only exposes namespaces that the
        // sieve admits for procPath under the given import registry.
        return new SmNamespaceProviderLocationSifted(
                agent.getSmNamespaceProvider(), sieve);
    }

    public static WsNamespaceProvider 
    getProcessScopeWsNsProvider(String procPath, RepoAgent agent, ImportRegistry ir) {
        String projectBase = agent.getVFileFactory()
            .getRootDirectory().getFullURI();

        WsLocationSieveFromImportRegistry sieve = 
            new WsLocationSieveFromImportRegistry(projectBase, procPath, ir);
        
        return new WsNamespaceProviderLocationSifted(
                agent.getWsNamespaceProvider(), sieve);
    }
    
    public static SmNamespaceProvider 
    getServiceAgentScopeSmNsProvider(String serviceAgentPath, RepoAgent agent) {
        String projectBase = agent.getVFileFactory()
            .getRootDirectory().getFullURI();
        
        //Service Agent and Actor does not have any relations with plHelper
        ImportRegistry ir = new DefaultImportRegistry();
        
        LocationSieveFromImportRegistry sieve = 
            new LocationSieveFromImportRegistry(projectBase, serviceAgentPath, ir);

        return new SmNamespaceProviderLocationSifted(
                agent.getSmNamespaceProvider(), sieve);
    }

    /**
     * The WSDL counterpart of getServiceAgentScopeSmNsProvider, with the same empty import
     * registry.
     */
    public static WsNamespaceProvider 
    getServiceAgentScopeWsNsProvider(String serviceAgentPath, RepoAgent agent) {
        String projectBase = agent.getVFileFactory()
            .getRootDirectory().getFullURI();
        
        //Service Agent and Actor does not have any relations with plHelper
        ImportRegistry ir = new DefaultImportRegistry();
        
        WsLocationSieveFromImportRegistry sieve = 
            new WsLocationSieveFromImportRegistry(projectBase, serviceAgentPath, ir);
        
        return new WsNamespaceProviderLocationSifted(
                agent.getWsNamespaceProvider(), sieve);
    }

    public static WsNamespace 
    getWsNamespace(WsNamespaceProvider nsProvider, ExpandedName elem) {
        WsNamespace ns = null;
        // A null element, or one with a null or empty namespace, gives null without asking the
        // provider.
        if(
                elem != null &&
                elem.getNamespaceURI() != null &&
                elem.getNamespaceURI().length() != 0
        )
        {
            ns = nsProvider.getNamespace(elem.getNamespaceURI());
        }

        return ns;
    }

    public static SmNamespace 
    getSmNamespace(SmNamespaceProvider nsProvider, String nsURI) {
        SmNamespace ns = null;
        if(
                nsURI != null &&
                nsURI.length() != 0
        )
        {
            ns = nsProvider.getNamespace(nsURI);
        }           

        return ns;
    }
    
    /**
     * Find the SmNamespace for the given namespace URI and add it to the given
     * set of nsElemSet.  If the namespace cannot be found, do nothing and return false.
     * @return false if no namespace was found for nsuri, true otherwise
     */
    public static boolean updateSchemaSet(SmNamespaceProvider nsProvider,
    		Set nsElemSet, String nsuri) 
    {
        SmNamespace ns = getSmNamespace(nsProvider, nsuri);
        if(ns == null) {
            return false;
        }

        // The set's own equality decides duplicates, and true is returned even when the namespace
        // was already present.
        nsElemSet.add(ns);
        return true;
    }

    /**
     * Find the WsNamespace element from using the given element (using its namespace)
     * and add to the given set of nsElemSet.  If the given elem's namespace cannot 
     * be determined or found, do nothing and return false.
     * @return false if no namespace was found for elemns, true otherwise
     */
    public static boolean updateWsdlSet(WsNamespaceProvider nsProvider,
            Set nsElemSet, ExpandedName elemns) 
    {
        WsNamespace ns = getWsNamespace(nsProvider, elemns);
        if(ns == null) {
            return false;
        }
        
        // Same contract as updateSchemaSet, but the namespace comes from the element's name.
        nsElemSet.add(ns);
        return true;
    }
}
