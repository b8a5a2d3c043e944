// Stand-in for the host engine's API: maps the prefixes of a document to namespace URIs.
package com.tibco.xml.xdata;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

public interface NamespaceMapper extends PrefixToNamespaceResolver {
    /** The prefixes bound. */
    java.util.Iterator getPrefixes();

    /** The prefix bound to the namespace (an importer adds one when none is); a mapper that adds none fails for an unbound one. */
    default String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        for (java.util.Iterator it = getPrefixes(); it.hasNext();) {
            String prefix = (String) it.next();
            try {
                if (namespaceURI.equals(getNamespaceURIForPrefix(prefix))) {
                    return prefix;
                }
            } catch (PrefixNotFoundException e) {
                // listed, not bound
            }
        }
        throw new UnsupportedOperationException("no prefix for " + namespaceURI + " and none can be added");
    }
}
