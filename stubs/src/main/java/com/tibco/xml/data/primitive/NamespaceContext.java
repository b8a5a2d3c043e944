// Stand-in for the host engine's API: the prefixes in scope and their namespaces.
package com.tibco.xml.data.primitive;

import java.util.Iterator;

public interface NamespaceContext extends PrefixToNamespaceResolver {
    Iterator getPrefixes();
}
