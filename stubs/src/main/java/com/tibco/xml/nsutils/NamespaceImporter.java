// Stand-in for the host engine's API: the prefix declarations a configuration carries.
package com.tibco.xml.nsutils;

import com.tibco.xml.xdata.NamespaceMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class NamespaceImporter implements NamespaceMapper, com.tibco.xml.data.primitive.PrefixToNamespaceResolver, com.tibco.xml.data.primitive.NamespaceContext {
    private final Map<String, String> prefixes = new LinkedHashMap<>();

    public String getNamespaceURIForPrefix(String prefix) {
        return prefixes.get(prefix);
    }

    public java.util.Iterator getPrefixes() {
        return prefixes.keySet().iterator();
    }

    /** The prefix bound to the namespace, or null. */
    public String getPrefixForNamespaceURI(String namespaceURI) {
        for (Map.Entry<String, String> e : prefixes.entrySet()) {
            if (e.getValue().equals(namespaceURI)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The namespaces bound, in order. */
    public java.util.Iterator getNamespaceIterator() {
        return new java.util.ArrayList<>(new java.util.LinkedHashSet<>(prefixes.values())).iterator();
    }

    /** Unbinds the prefix. */
    public void removePrefix(String prefix) {
        prefixes.remove(prefix);
    }

    /** The prefix already bound to the namespace, else binds and returns the suggested one. */
    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String suggestedPrefix) {
        for (Map.Entry<String, String> e : prefixes.entrySet()) {
            if (e.getValue().equals(namespaceURI)) {
                return e.getKey();
            }
        }
        prefixes.put(suggestedPrefix, namespaceURI);
        return suggestedPrefix;
    }

    /** The prefix already bound to the namespace, else binds the first free "ns0", "ns1", ... */
    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        String free = "ns0";
        for (int i = 1; prefixes.containsKey(free) && !namespaceURI.equals(prefixes.get(free)); i++) {
            free = "ns" + i;
        }
        return getOrAddPrefixForNamespaceURI(namespaceURI, free);
    }
}
