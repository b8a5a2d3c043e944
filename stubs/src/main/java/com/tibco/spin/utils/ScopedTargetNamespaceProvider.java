// Stand-in for the host engine's API: finds a target namespace first in a scope's own schemas, else in the parent provider.
package com.tibco.spin.utils;

import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class ScopedTargetNamespaceProvider implements TargetNamespaceProvider {
    private final TargetNamespaceProvider parent;
    private final WsNamespaceProvider wsNamespaceProvider;
    private final SmNamespaceProvider smNamespaceProvider;

    public ScopedTargetNamespaceProvider(TargetNamespaceProvider parent, WsNamespaceProvider wsNamespaceProvider,
            SmNamespaceProvider smNamespaceProvider) {
        this.parent = parent;
        this.wsNamespaceProvider = wsNamespaceProvider;
        this.smNamespaceProvider = smNamespaceProvider;
    }

    public TargetNamespace getNamespace(String namespace, Class namespaceType) {
        // a WSDL namespace from the scope's WSDLs
        if (com.tibco.xml.ws.wsdl.WsNamespace.class.equals(namespaceType) && wsNamespaceProvider != null
                && wsNamespaceProvider.getNamespace(namespace) != null) {
            return wsNamespaceProvider.getNamespace(namespace);
        }
        TargetNamespace ns = smNamespaceProvider == null ? null : smNamespaceProvider.getNamespace(namespace, namespaceType);
        return ns != null || parent == null ? ns : parent.getNamespace(namespace, namespaceType);
    }

    public WsNamespaceProvider getWsNamespaceProvider() {
        return wsNamespaceProvider;
    }
}
