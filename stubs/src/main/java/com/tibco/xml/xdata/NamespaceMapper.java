// Stand-in for the host engine's API: maps the prefixes of a document to namespace URIs.
package com.tibco.xml.xdata;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

public interface NamespaceMapper extends PrefixToNamespaceResolver {
    /** The prefixes bound. */
    java.util.Iterator getPrefixes();
}
