// Stand-in for the host engine's API: the part of a namespace one schema document (inline in a WSDL, or its own file) defines, with its includes.
package com.tibco.xml.schema.impl;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.Iterator;
import java.util.List;

public class DefaultSchemaFragment implements TnsFragment {
    private TnsDocument document;
    private final List<TnsInclude> includes;
    private String namespaceURI;

    /** An empty part, its document, namespace and includes set after. */
    public DefaultSchemaFragment(int kind) {
        this(null, new java.util.ArrayList<TnsInclude>());
    }

    public DefaultSchemaFragment(TnsDocument document, List<TnsInclude> includes) {
        this.document = document;
        this.includes = includes;
    }

    public TnsDocument getDocument() {
        return document;
    }

    public void setDocument(TnsDocument document) {
        this.document = document;
    }

    public void setNamespaceURI(String namespaceURI) {
        this.namespaceURI = namespaceURI;
    }

    /** The namespace set, else the document's. */
    public String getNamespaceURI() {
        return namespaceURI != null ? namespaceURI : TnsFragment.super.getNamespaceURI();
    }

    public void addInclude(TnsInclude include) {
        includes.add(include);
    }

    /** The document's includes (TnsInclude). */
    public Iterator getIncludes() {
        return includes.iterator();
    }
}
