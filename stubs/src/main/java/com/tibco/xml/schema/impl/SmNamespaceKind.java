// Stand-in for the host engine's API: the kind of a namespace part that is a schema's (as opposed to a WSDL's).
package com.tibco.xml.schema.impl;

public final class SmNamespaceKind {
    private static final SmNamespaceKind INSTANCE = new SmNamespaceKind();

    private SmNamespaceKind() {
    }

    public static SmNamespaceKind getInstance() {
        return INSTANCE;
    }
}
