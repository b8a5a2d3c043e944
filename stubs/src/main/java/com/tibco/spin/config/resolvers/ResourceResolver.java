// Stand-in for the host engine's API: the base of the resolvers of a SOAP configuration's names: prefixed QNames through the namespace map.
package com.tibco.spin.config.resolvers;

import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.ws.wsdl.WsMessageKind;

public abstract class ResourceResolver implements IResourceResolver {
    public abstract PrefixToNamespaceResolver getNamespaceMap();

    public abstract IFilePolicyReader getFilePolicyReader(ExpandedName name, WsMessageKind kind);

    /** "prefix:local" in the namespace its prefix is declared for; an undeclared prefix fails. */
    public ExpandedName resolveQName(String qName) throws ResolverException {
        int colon = qName.indexOf(':');
        if (colon < 0) {
            return ExpandedName.makeName(qName);
        }
        String prefix = qName.substring(0, colon);
        try {
            String ns = getNamespaceMap() == null ? null : getNamespaceMap().getNamespaceURIForPrefix(prefix);
            if (ns == null) {
                throw new ResolverException("prefix not declared: " + prefix);
            }
            return ExpandedName.makeName(ns, qName.substring(colon + 1));
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new ResolverException(e);
        }
    }
}
