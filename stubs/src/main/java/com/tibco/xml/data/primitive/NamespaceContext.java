// Stand-in for the host engine's API: the prefixes in scope and their namespaces.
package com.tibco.xml.data.primitive;

import java.util.Iterator;

public interface NamespaceContext extends PrefixToNamespaceResolver, NamespaceToPrefixResolver {
    Iterator getPrefixes();

    /** The first prefix in scope bound to the namespace. */
    default String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
        for (Iterator it = getPrefixes(); it.hasNext();) {
            String prefix = (String) it.next();
            try {
                if (getNamespaceURIForPrefix(prefix).equals(namespaceURI)) {
                    return prefix;
                }
            } catch (PrefixNotFoundException e) {
                // not bound here
            }
        }
        throw new NamespaceNotFoundException(namespaceURI);
    }
}
