// Stand-in for the host engine's API: maps the prefixes of qualified names to namespaces.
package com.tibco.xml.data.primitive;

public interface PrefixToNamespaceResolver {
    /** The namespace of the prefix; fails when it is not declared. */
    String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException;

    class PrefixNotFoundException extends Exception {
        public PrefixNotFoundException(String prefix) {
            super("prefix not declared: " + prefix);
        }
    }
}
