// Stand-in for the host engine's API: maps prefixes to namespaces while values are converted.
package com.tibco.xml.data.primitive;

public interface NamespaceResolver extends PrefixToNamespaceResolver {
}
