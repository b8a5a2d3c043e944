// Stand-in for the host engine's API: a WSDL provider seen through a location sieve (the namespaces of the provider pass through).
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class WsNamespaceProviderLocationSifted implements WsNamespaceProvider {
    private final WsNamespaceProvider provider;

    public WsNamespaceProviderLocationSifted(Object provider, WsLocationSieveFromImportRegistry sieve) {
        this.provider = provider instanceof WsNamespaceProvider ? (WsNamespaceProvider) provider : null;
    }

    public WsNamespace getNamespace(String namespace) {
        return provider == null ? null : provider.getNamespace(namespace);
    }
}
