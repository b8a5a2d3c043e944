// Stand-in for the host engine's API: the part of a namespace one schema document (inline in a WSDL, or its own file) defines, with its includes.
package com.tibco.xml.schema.impl;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.Iterator;
import java.util.List;

public class DefaultSchemaFragment implements TnsFragment {
    private final TnsDocument document;
    private final List<TnsInclude> includes;

    public DefaultSchemaFragment(TnsDocument document, List<TnsInclude> includes) {
        this.document = document;
        this.includes = includes;
    }

    public TnsDocument getDocument() {
        return document;
    }

    /** The document's includes (TnsInclude). */
    public Iterator getIncludes() {
        return includes.iterator();
    }
}
