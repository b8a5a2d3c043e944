// Stand-in for the host engine's API: the part of a namespace that one cached document defines.
package com.tibco.xml.tns.parse;

public interface TnsFragment {
    TnsDocument getDocument();

    /** The parts of the namespace nested in this one (a schema's, DefaultSchemaFragment); none by default. */
    default java.util.Iterator getFragments() {
        return java.util.Collections.emptyIterator();
    }

    /** The document's imports (TnsImport); none by default. */
    default java.util.Iterator getImports() {
        return java.util.Collections.emptyIterator();
    }

    /** The component of that local name and kind (1 element) the document defines, or null. */
    default Object getComponent(String localName, int kind) {
        return getDocument() instanceof com.tibco.xml.schema.SmNamespace
                ? ((com.tibco.xml.schema.SmNamespace) getDocument()).getComponent(kind, localName) : null;
    }

    /** The includes of the part (TnsInclude); none by default. */
    default java.util.Iterator getIncludes() {
        return java.util.Collections.emptyIterator();
    }

    /** SmNamespaceKind's instance when the part is a schema document's. */
    default Object getNamespaceKind() {
        return getDocument() instanceof com.tibco.xml.schema.SmNamespace ? com.tibco.xml.schema.impl.SmNamespaceKind.getInstance() : null;
    }

    /** The namespace the part belongs to: its document's, when that is a schema. */
    default String getNamespaceURI() {
        return getDocument() instanceof com.tibco.xml.schema.SmNamespace
                ? ((com.tibco.xml.schema.SmNamespace) getDocument()).getNamespace() : null;
    }
}
