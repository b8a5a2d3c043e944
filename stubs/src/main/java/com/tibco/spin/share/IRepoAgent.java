// Stand-in for the host engine's API: the SOAP stack's view of the project repository: its resolvers and namespaces.
package com.tibco.spin.share;

import com.tibco.spin.config.resolvers.IResourceResolver;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public interface IRepoAgent {
    IResourceResolver getResourceResolver();

    WsNamespaceProvider getWsNamespaceProvider();

    TargetNamespaceProvider getTargetNamespaceProvider();

    TnsDocumentProvider getTnsDocumentProvider();
}
