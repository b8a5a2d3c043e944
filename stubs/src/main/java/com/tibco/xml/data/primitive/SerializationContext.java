// Stand-in for the host engine's API: the names in scope where a value is written (prefixes both ways, default namespaces).
package com.tibco.xml.data.primitive;

public interface SerializationContext extends PrefixToNamespaceResolver, NamespaceToPrefixResolver {
    String getDefaultNamespaceForElementAndTypeNames();

    String getDefaultNamespaceForFunctionNames();

    /** The namespace of the prefix, or null. */
    String getURI(String prefix);
}
