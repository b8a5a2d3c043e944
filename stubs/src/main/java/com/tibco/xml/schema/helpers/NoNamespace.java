// Stand-in for the host engine's API: the empty namespace.
package com.tibco.xml.schema.helpers;

public class NoNamespace {
    public static final String URI = "";

    /** The empty prefix means no namespace; other prefixes go to the resolver's own lookup (getURI). */
    public static String getNamespaceURIForPrefix(String prefix, com.tibco.xml.data.primitive.SerializationContext context)
            throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException {
        if (prefix == null || prefix.length() == 0) {
            return URI;
        }
        String ns = context.getURI(prefix);
        if (ns == null) {
            throw new com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
        }
        return ns;
    }

    /** Whether the URI is no namespace (null or empty). */
    public static boolean isNoNamespaceURI(String uri) {
        return uri == null || uri.length() == 0;
    }
}
