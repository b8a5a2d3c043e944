// Stand-in for the host engine's API: resolves the names a SOAP configuration holds (prefixed QNames) and its file policy.
package com.tibco.spin.config.resolvers;

import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public interface IResourceResolver {
    /** "prefix:local" to its expanded name, through the namespace map. */
    ExpandedName resolveQName(String qName) throws ResolverException;

    PrefixToNamespaceResolver getNamespaceMap();

    IFilePolicyReader getFilePolicyReader(ExpandedName name, WsMessageKind kind);
}
