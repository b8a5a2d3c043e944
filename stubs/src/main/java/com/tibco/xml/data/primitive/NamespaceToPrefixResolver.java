// Stand-in for the host engine's API: maps namespaces to the prefixes declared for them.
package com.tibco.xml.data.primitive;

public interface NamespaceToPrefixResolver {
    String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException;

    class NamespaceNotFoundException extends Exception {
        public NamespaceNotFoundException(String namespaceURI) {
            super("no prefix declared for namespace " + namespaceURI);
        }
    }
}
