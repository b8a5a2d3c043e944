// Stand-in for the host engine's API: the type of an XPath value: here its name and the names of the elements it holds.
package com.tibco.xml.xdata.xpath.type;

import java.util.List;

public class XType {
    private final String name;
    private final List<String> childNames;
    private com.tibco.xml.schema.SmParticleTerm term;
    private boolean document;

    XType(String name, List<String> childNames) {
        this.name = name;
        this.childNames = childNames;
    }

    /** The schema element or term the type was made of, or null. */
    public com.tibco.xml.schema.SmParticleTerm getParticleTerm() {
        return term;
    }

    void setParticleTerm(com.tibco.xml.schema.SmParticleTerm term) {
        this.term = term;
    }

    /** A document holding an element of this type. */
    public boolean isDocument() {
        return document;
    }

    XType asDocument() {
        XType doc = new XType(name, childNames);
        doc.term = term;
        doc.document = true;
        return doc;
    }

    public List<String> getChildNames() {
        return childNames;
    }

    public String toString() {
        return name;
    }
}
