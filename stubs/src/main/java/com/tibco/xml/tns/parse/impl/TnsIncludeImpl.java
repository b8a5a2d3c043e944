// Stand-in for the host engine's API: an include of a schema document: where it is and the document read from there.
package com.tibco.xml.tns.parse.impl;

import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsInclude;

public class TnsIncludeImpl implements TnsInclude {
    private final String location;
    private TnsDocument document;

    public TnsIncludeImpl(String location, TnsFlavorContext context) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public TnsDocument getDocument() {
        return document;
    }

    public void setDocument(TnsDocument document) {
        this.document = document;
    }
}
