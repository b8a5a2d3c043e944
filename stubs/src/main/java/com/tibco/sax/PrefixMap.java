// Stand-in for the host engine's API: prefix-to-namespace bindings.
package com.tibco.sax;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrefixMap {

    private final Map<String, String> bindings = new LinkedHashMap<String, String>();

    public void add(String prefix, String namespaceURI) {
        bindings.put(prefix, namespaceURI);
    }

    /** The namespace bound to the prefix, or null. */
    public String getNamespaceURI(String prefix) {
        return bindings.get(prefix);
    }
}
