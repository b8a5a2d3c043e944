// Stand-in for the host engine's API: a mutable SAX attribute list.
package com.tibco.sax;

import org.xml.sax.Attributes;

public class AttributesImpl extends org.xml.sax.helpers.AttributesImpl {
    public AttributesImpl() {
    }

    public AttributesImpl(Attributes attributes) {
        super(attributes);
    }
}
