// Stand-in for the host engine's API: the namespace mapper a process definition keeps (prefix to namespace URI).
package com.tibco.xml.xdata;

public class DefaultNamespaceMapper extends com.tibco.xml.nsutils.NamespaceImporter {
    /** The namespace URI the prefix is bound to, or null. */
    public String getNamespaceURI(String prefix) {
        return getNamespaceURIForPrefix(prefix);
    }
}
