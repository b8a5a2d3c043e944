// Stand-in for the host engine's API: a mime:multipartRelated of a bound message: its MIME parts (WsMimePart).
package com.tibco.xml.ws.wsdl.ext.mime;

import java.util.Iterator;
import java.util.List;

import com.tibco.xml.data.primitive.ExpandedName;

public class WsMimeMultipartRelated {
    public static final ExpandedName QNAME = ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/mime/", "multipartRelated");

    private final List<WsMimePart> parts;

    public WsMimeMultipartRelated(List<WsMimePart> parts) {
        this.parts = parts;
    }

    public Iterator getParts() {
        return parts.iterator();
    }
}
