// Stand-in for the host engine's API: a namespace context held in a map of prefix to namespace.
package com.tibco.xml.data.primitive;

import java.util.Iterator;
import java.util.Map;

public class DefaultNamespaceContext implements NamespaceContext, NamespaceResolver {
    private final Map prefixes;

    public DefaultNamespaceContext() {
        this(new java.util.HashMap());
    }

    public DefaultNamespaceContext(Map prefixes) {
        this.prefixes = prefixes;
    }

    public Iterator getPrefixes() {
        return prefixes.keySet().iterator();
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException {
        Object ns = prefixes.get(prefix);
        if (ns == null) {
            throw new PrefixNotFoundException(prefix);
        }
        return (String) ns;
    }
}
