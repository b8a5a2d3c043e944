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

    /** A context starting with the prefixes of that one. */
    public DefaultNamespaceContext(NamespaceContext context) {
        this(new java.util.LinkedHashMap());
        for (Iterator it = context.getPrefixes(); it.hasNext();) {
            String prefix = (String) it.next();
            try {
                prefixes.put(prefix, context.getNamespaceURIForPrefix(prefix));
            } catch (PrefixNotFoundException e) {
                // listed, not bound
            }
        }
    }

    /** Binds the prefix (over any binding it had). */
    public void add(String prefix, String namespaceURI) {
        prefixes.put(prefix, namespaceURI);
    }
}
