// Stand-in for the host engine's API: the namespace declarations an element binding carries (a stylesheet's: the importer it was given).
package com.tibco.xml.xdata.bind;

import com.tibco.xml.nsutils.NamespaceImporter;

public class BindingElementInfo {
    public static final BindingElementInfo EMPTY_INFO = new BindingElementInfo();

    private final NamespaceImporter namespaces;

    public BindingElementInfo() {
        this(null);
    }

    public BindingElementInfo(NamespaceImporter namespaces) {
        this.namespaces = namespaces;
    }

    /** The declared namespaces, or null. */
    public NamespaceImporter getNamespaces() {
        return namespaces;
    }
}
