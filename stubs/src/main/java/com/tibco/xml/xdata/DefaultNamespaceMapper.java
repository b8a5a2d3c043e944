// Stand-in for the host engine's API: the namespace mapper a process definition keeps (prefix to namespace URI).
package com.tibco.xml.xdata;

public class DefaultNamespaceMapper extends com.tibco.xml.nsutils.NamespaceImporter {
    /** The namespace URI the prefix is bound to, or null. */
    public String getNamespaceURI(String prefix) {
        return getNamespaceURIForPrefix(prefix);
    }

    public DefaultNamespaceMapper() {
    }

    /** A mapper starting with the prefixes of that one. */
    public DefaultNamespaceMapper(com.tibco.xml.xdata.NamespaceMapper mapper) {
        for (java.util.Iterator it = mapper.getPrefixes(); it.hasNext();) {
            String prefix = (String) it.next();
            try {
                getOrAddPrefixForNamespaceURI(mapper.getNamespaceURIForPrefix(prefix), prefix);
            } catch (com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // listed, not bound
            }
        }
    }
}
